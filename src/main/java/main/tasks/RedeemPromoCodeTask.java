/*
 * Redeems a promo code entered by the user against the stored registration and reports the outcome
 * in a dialog. Success stores the credit amount and balance and shows a filled-in message whose
 * runnable finishes the current activity. The invalid-registration code and codes 7, 8, 9 and 99
 * each show the server's error message with their own string resource. Codes not listed give no
 * feedback at all.
 */
package main.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;

import org.json.JSONObject;

public class RedeemPromoCodeTask extends APICallTask {
	/**
	 * The code passed in by the caller; it is sent in place of the registration promo code that
	 * ObtainPromoCreditTask uses.
	 */
	String promoCode;

	public RedeemPromoCodeTask(Activity activity, String promoCode) {
		super(activity);
		this.promoCode = promoCode;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.promoCredit(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), promoCode, handsetId);
	}

	@Override
	protected void handleResult(JSONObject result) {
		// Check for failure response code
		switch (APIResult.respCode(result)) {
		case Constants.API_RESPONSE_CODE_SUCCESS:
			// We are success
			String creditAmount = APIResult.creditAmount(result);
			String balance = APIResult.balance(result);

			// Set the credit amount and balance
			Settings.setCreditAmount(creditAmount);
			Settings.setBalance(balance);

			// Inform user
			Context context = getActivity();
			String msg = null;
			try {
				Resources res = context.getResources();
				msg = res.getString(R.string.welcome_promo_credit_message);
				// Same literal "%N$" substitution as in ObtainPromoCreditTask; an exception leaves
				// msg at its last assigned value, possibly null.
				msg = msg.replace("%1$", creditAmount);
				msg = msg.replace("%2$", balance);
				msg = msg.replace("%3$", Settings.getVarientCurrency());
			} catch (Exception e) {}
			// Uses the title that includes the amount, and closes the current activity from the
			// runnable instead of starting login.
			new MessageBox(getActivity()).withMessage(msg, R.string.promo_credit_added_with_amount).then(new Runnable() {
				@Override
				public void run() {
					getActivity().finish();
				}
			}).show();
			break;
		case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_registration_details_default_error_message).show();
			return;
		// Codes 7, 8 and 9 select the invalid, expired and already-used messages; unlike success,
		// these do not finish the activity.
		case 7:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_code_default_error_message).show();
			break;
		case 8:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.code_expired_default_error_message).show();
			break;
		case 9:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.code_already_used_default_error_message).show();
			break;
		case 99:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error).show();
			break;
		}
	}
}
