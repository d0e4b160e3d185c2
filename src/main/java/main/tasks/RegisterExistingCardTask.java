/*
 * Registers an existing card, identified by PAN and PIN, for the stored CLI. On success doWork
 * stores the returned PAN and registration id, sets the activation flag and starts the session
 * through the utility, all before it returns the reply. handleResult reports errors through
 * RegisterCardTask; on success it records the register event and moves on to promo credit or
 * login, which read the stored values.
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

@SuppressWarnings("deprecation")
public class RegisterExistingCardTask extends RegisterCardTask {

	String pan, pin;

	public RegisterExistingCardTask(Activity activity, String pan, String pin) {
		super(activity);
		this.pan = pan;
		this.pin = pin;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		// Unlike the matched and new card tasks, this request sends the variant client id with
		// version code rather than an app version passed in by the caller.
		JSONObject result = API.registerWithExistingCard(Settings.getCLI(), pan, pin, handsetId, Settings.getVarientClientIdWithVersionCode());
		// If we are success then save the PAN and registrationId
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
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
