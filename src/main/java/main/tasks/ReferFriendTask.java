/*
 * Sends a referral message to the friends' CLIs for the stored registration and shows the outcome.
 * On success a confirmation is shown and a success event is recorded; its OK button closes this
 * activity and, if it exists, the SelectMultiplePhoneNumsActivity instance. Any other response
 * code shows one generic error and records a failure event.
 */
package main.tasks;

import android.app.Activity;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.activities.SelectMultiplePhoneNumsActivity;
import main.utils.PulsateUtil;

import org.json.JSONObject;

public class ReferFriendTask extends APICallTask {
	/**
	 * friendsCSVCLI is passed unchanged to API.referFriend as the recipients.
	 */
	String message, friendsCSVCLI;

	public ReferFriendTask(Activity activity, String message, String friendsCSVCLI) {
		super(activity);
		this.message = message;
		this.friendsCSVCLI = friendsCSVCLI;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.referFriend(Settings.getCLI(), friendsCSVCLI, message, Settings.getRegistrationId());
	}

	@Override
	protected void handleResult(JSONObject result) {
		// Check for failure response code
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			// Update the message
			new MessageBox(getActivity()).withMessage(getActivity().getString(R.string.refer_success)).setPositiveButton(getActivity().getString(R.string.ok), new Runnable() {
				@Override
				public void run() {
					getActivity().finish();
					// The selection screen's static instance may already be null, so it is checked
					// before finishing it.
					if (SelectMultiplePhoneNumsActivity.getInstance() != null) {
						SelectMultiplePhoneNumsActivity.getInstance().finish();
					}
				}
			}).show();
			PulsateUtil.getInstance().eventReferFriendSuccess();
		} else {
			PulsateUtil.getInstance().eventReferFriendFail();
			new MessageBox(getActivity()).withMessage(getActivity().getString(R.string.refer_error)).show();
		}
	}
}
