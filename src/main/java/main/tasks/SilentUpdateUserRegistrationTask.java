/*
 * Re-registers the stored CLI and PAN with the server in the background. On a success reply that
 * carries a registration id, it stores the id, starts a Pulsate session, flags a full sync and, if
 * a MainActivity instance exists, runs a silent full-sync LoginTask. The constructor marks the GCM
 * id as saved whenever one exists. A non-success reply or any exception sets that flag back to
 * false.
 */
package main.tasks;

import android.content.Context;
import android.os.AsyncTask;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.TescoApplication;
import main.activities.MainActivity;
import main.utils.PulsateUtil;

import org.json.JSONObject;

public class SilentUpdateUserRegistrationTask extends AsyncTask<Void, Void, Void> {
	
	Context mContext;
	public SilentUpdateUserRegistrationTask(Context context)
	{
		mContext = context;
		if(Settings.getGCMRegistrationId() !=null){
			Settings.setGCMIdSaved(true);
		}
	}

	protected Void doInBackground(Void... none) {
		try {
			
			JSONObject responseJSON = API.registerCLIVerified(Settings.getCLI(),Settings.getPAN(),TescoApplication.getSavedHandsetId(),Settings.getVarientClientIdWithVersionCode());
			
			if (APIResult.respCode(responseJSON) == Constants.API_RESPONSE_CODE_SUCCESS) {
				
				// A success reply without a registration id changes nothing, so the GCM-saved flag
				// keeps the value set by the constructor.
				if (APIResult.registrationId(responseJSON) !=null) {
					Settings.setRegistrationId(APIResult.registrationId(responseJSON));
					PulsateUtil.getInstance().startPulsateSessionForAlias(mContext, true);
					Settings.setFullSyncNeededOnNextLogin(true);
					if(MainActivity.getInstance()!=null){
						LoginTask loginTask =new LoginTask(MainActivity.getInstance());
						loginTask.setSilent();
						loginTask.setFullSync();
						loginTask.execute();
					}
				}
			} else {
				Settings.setGCMIdSaved(false);
			}
		} catch (Exception api_call_exception) {
			Settings.setGCMIdSaved(false);
		} catch (Error api_call_error) {
		}

		// Unlike exceptions, errors are swallowed without clearing the GCM-saved flag.
		return null;
	}

}
