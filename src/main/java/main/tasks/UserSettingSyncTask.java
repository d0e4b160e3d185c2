/*
 * Uploads the marketing opt-in for the stored CLI and registration id in the background. It clears
 * the needs-syncing flag only on a success reply; failures and throwables leave the flag as it
 * was.
 */
package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;

import org.json.JSONObject;

public class UserSettingSyncTask extends AsyncTask<Void, Void, Void> {
    protected Void doInBackground(Void... none) {
        try {
            JSONObject responseJSON = API.storeUserSettings(Settings.getCLI(), Settings.getRegistrationId(), Settings.getMarketingOptIn());
            
            if (APIResult.respCode(responseJSON) == Constants.API_RESPONSE_CODE_SUCCESS) {
                Settings.userSettingsNeedSyncing(false);
            }            
        } catch (Exception api_call_exception) {
        } catch (Error api_call_error) {
        }

        return null;
    }
}
