/*
 * Registers the handset for a given PAN once the CLI is verified, then continues to promo credit
 * or login. On success doWork stores the returned PAN and registration id, and the follow-up tasks
 * read them from Settings. handleResult lets RegisterCardTask report error codes first; on success
 * it clears the need-to-verify flag and records the register event.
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

public class RegisterCLIVerifyCardTask extends RegisterCardTask {
	String pan, appVersion;

	public RegisterCLIVerifyCardTask(Activity activity, String pan, String appVersion) {
		super(activity);
		this.pan = pan;
		this.appVersion = appVersion;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		JSONObject result = API.registerCLIVerified(Settings.getCLI(), pan, handsetId, appVersion);
		// If we are success then save the PAN and registrationId
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			// Stores the PAN from the reply, not the pan field that was sent.
			Settings.setPAN(APIResult.pan(result));
			Settings.setRegistrationId(APIResult.registrationId(result));
			PulsateUtil.getInstance().startPulsateSessionForAlias(getActivity(), true);
		}
		return result;
	}

	@Override
	protected void handleResult(JSONObject result) {
		super.handleResult(result);

		// If we are success then go to login
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			Settings.setNeedVerifyCLI(false);
			AdjustHelper.trackEventFromPulsateUtils(AdjustHelper.ADJUST_TOKEN_REGISTER);
			// The stored send-promotions setting decides whether promo credit is requested first;
			// ObtainPromoCreditTask starts LoginTask itself afterwards.
			if(Settings.getSendPromotions())
				new ObtainPromoCreditTask(getActivity()).execute();
			else
				new LoginTask(getActivity()).execute();
		}
	}
}
