/*
 * Requests a new card for the stored CLI, sending only the handset id and app version, so the PAN
 * comes entirely from the reply. On success doWork stores that PAN and registration id and sets
 * the activation flag. handleResult then reports errors through RegisterCardTask or, on success,
 * records the register event and starts promo credit or login.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.utils.AdjustHelper;
import main.utils.PulsateUtil;

import org.json.JSONObject;

public class RegisterNewCardTask extends RegisterCardTask {

	private String appVersion;

	public RegisterNewCardTask(Activity activity, String appVersion) {
		super(activity);
		this.appVersion = appVersion;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		// Perform an registerNewCard request
		JSONObject result = API.registerNewCard(Settings.getCLI(), handsetId, appVersion);

		// If we are success then save the PAN and registrationId
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			// These must be stored here, because the tasks that follow take the PAN and
			// registration id from Settings rather than from this reply.
			Settings.setPAN(APIResult.pan(result));
			Settings.setRegistrationId(APIResult.registrationId(result));
			PulsateUtil.getInstance().startPulsateSessionForAlias(getActivity(), true);
			// save activation success
			Settings.setActivationFlag(true);
		}

		// Return result
		return result;
	}

	@Override
	protected void handleResult(JSONObject result) {
		super.handleResult(result);

		// If we are success the try to login
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			AdjustHelper.trackEventFromPulsateUtils(AdjustHelper.ADJUST_TOKEN_REGISTER);
			if(Settings.getSendPromotions())
				new ObtainPromoCreditTask(getActivity()).execute();
			else
				new LoginTask(getActivity()).execute();
		}
	}
}
