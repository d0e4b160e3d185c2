/*
 * Registers a card matched by PAN alone, with no PIN sent, for the stored CLI and the given app
 * version. On success doWork stores the reply's PAN and registration id and sets the activation
 * flag, so the LoginTask or ObtainPromoCreditTask started from handleResult can read them from
 * Settings. Failure codes are reported by RegisterCardTask.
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

public class RegisterMatchedCardTask extends RegisterCardTask {
	String pan, appVersion;

	public RegisterMatchedCardTask(Activity activity, String pan, String appVersion) {
		super(activity);
		this.pan = pan;
		this.appVersion = appVersion;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		JSONObject result = API.registerWithMatchedCard(Settings.getCLI(), pan, handsetId, appVersion);

		// If we are success then save the PAN and registrationId
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			// Overwrites any previously stored PAN with the one from the reply.
			Settings.setPAN(APIResult.pan(result));
			Settings.setRegistrationId(APIResult.registrationId(result));
			// save activation success
			Settings.setActivationFlag(true);
			PulsateUtil.getInstance().startPulsateSessionForAlias(getActivity(), true);
		}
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
