/*
 * Requests promotional credit for the stored registration with the saved registration promo code,
 * and always goes on to LoginTask afterwards. On success it stores the credit amount and balance
 * and shows a message with them filled in; the runnable given to the message box starts login. On
 * any other code it records a failure event and starts login straight away.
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
import main.utils.PulsateUtil;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ObtainPromoCreditTask extends APICallTask {

	public ObtainPromoCreditTask(Activity activity) {
		super(activity);
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.promoCredit(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), Settings.getRegistrationPromoCode(), handsetId);
	}

	@Override
	protected void handleResult(JSONObject result) {
		// Check for success
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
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
				// The placeholders are plain "%1$", "%2$" and "%3$" substrings replaced literally,
				// not String.format. If a step throws, for example on a null amount, msg keeps its
				// last value and the exception is swallowed.
				msg = msg.replace("%1$", creditAmount);
				msg = msg.replace("%2$", balance);
				msg = msg.replace("%3$", Settings.getVarientCurrency());
			} catch (Exception e) {}
			new MessageBox(getActivity()).withMessage(msg, R.string.promo_credit_added).then(new Runnable() {
				@Override
				public void run() {
					// On success, login is started only from this runnable handed to the message
					// box, not directly.
					new LoginTask(getActivity()).execute();
				}
			}).show();
			PulsateUtil.getInstance().eventFreeCreditSuccess();
		} else {
			PulsateUtil.getInstance().eventFreeCreditFail();
			new LoginTask(getActivity()).execute();
		}
	}

}
