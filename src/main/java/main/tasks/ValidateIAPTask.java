/*
 * Sends a purchase response string to the server for validation, with the stored CLI, PAN and
 * registration id. handleResult first reports success or failure to the optional callback. On
 * success it stores the credit amount and balance and shows a filled-in promo message. When that
 * box is dismissed, it shows the account tab of an existing MainActivity or starts one, then
 * finishes the calling activity.
 */
package main.tasks;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.TescoApplication;
import main.activities.BaseActivity;
import main.activities.MainActivity;

import org.json.JSONObject;

public class ValidateIAPTask extends APICallTask {

    private String googleResponse;
    private VerificationCallback callback;

    public ValidateIAPTask(BaseActivity activity, String googleResponse, VerificationCallback callback) {
        super(activity);
        this.googleResponse = googleResponse;
        this.callback = callback;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        return API.inAppPurchaseCredit(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), googleResponse, handsetId);
    }

    @Override
    protected void handleResult(JSONObject result) {
        // A null result is reported to the callback as failure.
        if (callback != null)
            callback.onResult(result != null && APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS);

        if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
            String amount = APIResult.creditAmount(result);
            String balance = APIResult.balance(result);
            Settings.setCreditAmount(amount);
            Settings.setBalance(balance);
            // msg stays null if the resource lookup fails, and keeps any partly replaced text if a
            // later step throws; the catch swallows the exception and the box is still shown with
            // the resource id.
            String msg = null;
            try {
                msg = getActivity().getResources().getString(R.string.welcome_promo_credit_message);
                // Plain text substitution: the amount replaces "%1$", the balance "%2$" and the
                // variant currency "%3$".
                msg = msg.replace("%1$", amount);
                msg = msg.replace("%2$", balance);
                msg = msg.replace("%3$", Settings.getVarientCurrency());
            } catch (Exception e) {
            }

            new MessageBox(getActivity())
                    .withMessage(msg, R.string.promo_credit_added_with_amount)
                    .then(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().showAccountTab();
                            } else {
                                TescoApplication.from(getActivity()).startMainActivity();
                            }
                            getActivity().finish();
                        }
                    }).show();
        }
    }

    /**
     * onResult receives true only when the result is non-null and carries the success code.
     */
    public static interface VerificationCallback {
        void onResult(boolean isSuccessful);
    }

}
