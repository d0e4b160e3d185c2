/*
 * Asks the server to send a verification code to the given CLI and, on success, opens
 * ConfirmationActivity. The registration mode, PAN and PIN given to the constructor are not sent
 * to the server; they are only carried forward as intent extras for the confirmation step. A
 * non-success reply does nothing here.
 */
package main.tasks;

import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.activities.BaseActivity;
import main.activities.ConfirmationActivity;
import main.enums.RegMode;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SendCLIVerificationCodeTask extends APICallTask {

	String cli, pan, pin;
	RegMode registerMode;

	public SendCLIVerificationCodeTask(BaseActivity activity, String cli, RegMode registerMode, String pan, String pin) {
		super(activity);
		this.cli = cli;
		this.registerMode = registerMode;
		this.pan = pan;
		this.pin = pin;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		// Sends the cli passed to the constructor rather than Settings.getCLI().
		return API.sendCLIVerification(cli, handsetId, Settings.getVarientClientIdWithVersionCode());
	}

	@Override
	protected void handleResult(JSONObject result) {
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			// Start confirmation activity
			Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
			// RegMode is an enum, so it goes in as a Serializable extra.
			intent.putExtra("registerMode", registerMode);
			intent.putExtra("pan", pan);
			intent.putExtra("pin", pin);
			getActivity().startActivity(intent);
		}
	}
}
