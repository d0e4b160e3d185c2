/*
 * Sends a debug text entry to the server in the background, but only when debugging is enabled in
 * Settings. The static execute helper starts a new task for each entry. doInBackground sends
 * nothing unless the CLI, saved handset id and registration id are all non-empty, and it
 * Base64-encodes the entry as UTF-8. Each send is tagged with a static counter shared by every
 * instance, and onPostExecute logs the known response codes.
 */
package main.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.TescoApplication;

import org.json.JSONObject;

public class SendDebugLogTask extends AsyncTask<Void, Void, JSONObject> {
    /**
     * Shared sequence counter. doInBackground sends the current value and then increments it, and
     * onPostExecute increments it again on any non-null reply; starting from 0, one answered send
     * goes out as 0 and leaves the counter at 2.
     */
    private static long id;
    String message;

    public SendDebugLogTask(String entry) {
        message = entry;
    }

    protected final JSONObject doInBackground(Void... none) {
        try {
            String cli = Settings.getCLI();
            String handsetId = TescoApplication.getSavedHandsetId();
            String registrationId = Settings.getRegistrationId();

            if (TextUtils.isEmpty(cli)
                    || TextUtils.isEmpty(handsetId)
                    || TextUtils.isEmpty(registrationId))
                return null;
            return API.sendDebugLog(
                    cli,
                    handsetId,
                    registrationId,
                    Base64.encodeToString(
                            message.getBytes("UTF-8"),
                            Base64.DEFAULT),
                    id++);
        } catch (TimeoutException e) {
        } catch (Throwable e) {
            // Timeouts are dropped without logging; any other throwable, including a failed UTF-8
            // encoding, is logged, and the task still ends with null.
            Log.w("API Call", "Unexpected error", e);
        }

        return null;
    }

    protected final void onPostExecute(JSONObject responseJSON) {
        if (responseJSON != null) {
            int respCode = APIResult.respCode(responseJSON);
            switch (respCode) {
                case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS:
                    Log.i("DebugLogTask", "ResponseCode:6 Invalid registration details");
                    break;
                case 99:
                    Log.i("DebugLogTask", "ResponseCode:99 Unknown failure");
                    break;
                case 100:
                    Log.i("DebugLogTask", "");
                    break;
            }
            id++;
        }
    }

    public static void execute(String entry) {
        if (Settings.getDebuggingEnabled()) {
            new SendDebugLogTask(entry).execute();
        }
    }

}
