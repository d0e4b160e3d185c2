package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.Settings;
import main.TescoApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the status of a single message ID on a background thread, returning the
 * Status text of the first entry in StatusUpdates, or null.
 */
public class CallStatusUpdateTask extends AsyncTask<Void, Void, String> {

    String messageId = "";

    public CallStatusUpdateTask(String messageId){
        this.messageId = messageId;
    }

    @Override
    protected  String doInBackground(Void... params) {

        String ret = null;

        // check if the call has completed
        try {
            // The API expects a JSON array of IDs, so one ID is sent as "[\"id\"]".
            JSONArray messageIds = new JSONArray();

            // put this ID in a list
            messageIds.put(messageId);

            // Only ask for the status of this specific message
            JSONObject result = API.callStatusUpdate(Settings.getCLI(), messageIds.toString(), TescoApplication.getSavedHandsetId(), Settings.getRegistrationId());

            // Each missing level (no StatusUpdates key, an empty array or no Status field) leaves
            // the result null.
            if (result.has("StatusUpdates")) {
                JSONArray statusUpdates = result.getJSONArray("StatusUpdates");
                if (statusUpdates.length() > 0) {
                    JSONObject message = statusUpdates.getJSONObject(0);
                    // update
                    if (message.has("Status")) {
                        String status = message.getString("Status");
                        ret = status;
                    }
                }
            }

        } catch (Exception e) {
            // A null reply or a JSON error throws here and is caught, so the task also returns
            // null in those cases.
            e.printStackTrace();
        } catch (Error e) {
            // Unexpected error.
        }

        return ret;

    }




}
