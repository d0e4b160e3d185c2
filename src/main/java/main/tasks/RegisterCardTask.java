/*
 * Base for the card registration tasks. The constructor marks the GCM id as saved whenever one is
 * already stored. handleResult turns codes 3, 4, 5 and 99 into a support screen or a dialog. Any
 * other code passes through without action, so subclasses call super and then check for success
 * themselves.
 */
package main.tasks;

import android.app.Activity;

import com.tesco.callingcard.R;

import main.APIResult;
import main.MessageBox;
import main.Settings;
import main.activities.CustomerSupportActivity;

import org.json.JSONObject;

public abstract class RegisterCardTask extends APICallTask {
	public RegisterCardTask(Activity activity) {
		super(activity);
		// Runs when the task is built, before any request; a null GCM id leaves the saved flag
		// unchanged.
		if(Settings.getGCMRegistrationId() != null)
			Settings.setGCMIdSaved(true);
	}

	@Override
	protected void handleResult(JSONObject result) {
		// Check for failure response code
		switch (APIResult.respCode(result)) {
		case 3:
			// Open Customer Support with appropriate error message
			getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(getActivity()).withTitle(R.string.out_of_stock)
					.withMessage(APIResult.errorMessage(result), R.string.out_of_stock_default_error_message)
					.withErrorCode(APIResult.respCode(result))
					.build()
			);
			return;
		// Code 4 reports an incorrect PIN in a dialog and starts no navigation.
		case 4:
			// Inform user of invalid pin
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.incorrect_pin_message).show();
			return;
		case 5:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_version_message).show();
			return;
		case 99:
			// Open Customer Support with appropriate error message
			getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(getActivity()).withTitle(R.string.unknown_failure)
							.withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error)
							.withErrorCode(APIResult.respCode(result))
							.build()
			);
			return;
		}
	}
}
