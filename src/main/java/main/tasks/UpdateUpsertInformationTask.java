/*
 * Sends the device and app details held in an UpsertInfo to the server in the background. Only on
 * a success reply does the UpsertInfo save them as its current information. The rooted flag is
 * sent as "1" or "0".
 */
package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.APIResult;
import main.Constants;
import main.objects.UpsertInfo;

import org.json.JSONObject;

public class UpdateUpsertInformationTask extends AsyncTask<Void, Void, Void> {

    private UpsertInfo upsertInfo;

    public UpdateUpsertInformationTask(UpsertInfo upsertInfo) {
        this.upsertInfo = upsertInfo;
    }

    protected Void doInBackground(Void... none) {
        try {
            JSONObject responseJSON = API.updateUpsertData(
                    upsertInfo.getCurrentRegistrationId(),
                    upsertInfo.getCurrentHandsetId(),
                    upsertInfo.getCurrentApplicationVersion(),
                    upsertInfo.getCurrentApplicationBuildNumber(),
                    upsertInfo.getCurrentOsVersion(),
                    upsertInfo.getCurrentOsBuildNumber(),
                    upsertInfo.getCurrentCarrier(),
                    upsertInfo.getCurrentDeviceManufacturer(),
                    upsertInfo.getCurrentDeviceModel(),
                    upsertInfo.getCurrentRooted() ? "1" : "0");

             // Any non-success code, exception or error leaves the saved information unchanged,
             // because every throwable is swallowed.
             if (APIResult.respCode(responseJSON) == Constants.API_RESPONSE_CODE_SUCCESS) {
                 upsertInfo.saveCurrentUpsertInformation();
             }
        } catch (Exception api_call_exception) {
        } catch (Error api_call_error) {
        }

        return null;
    }
}
