/*
 * Asks the server to send a PIN for the given CLI, PAN and registration id, through the
 * APICallTask base that supplies handsetId and passes the JSON reply to handleResult. Success
 * shows a confirmation box, invalid registration details show the server's error text, and code 99
 * opens the customer support screen.
 */
package main.tasks;

import android.app.Activity;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.activities.CustomerSupportActivity;

import org.json.JSONObject;

public class SendPinTask extends APICallTask {
    private String cli;
    private String pan;
    private String registrationId;

    public SendPinTask(Activity activity, String cli, String pan, String registrationId) {
        super(activity);

        this.cli = cli;
        this.pan = pan;
        this.registrationId = registrationId;
    }

    protected JSONObject doWork() throws TimeoutException {
        return API.sendPIN(cli, pan, registrationId, handsetId);
    }

    @Override
    protected void handleResult(JSONObject result) {
        // Response codes other than success, invalid registration and 99 match no case, so the
        // user sees no feedback.
        switch (APIResult.respCode(result)) {
            case Constants.API_RESPONSE_CODE_SUCCESS:
                new MessageBox(getActivity())
                        .withMessage(R.string.pin_sent).show();
                break;
            case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS: // invalid registration
                new MessageBox(getActivity())
                        .withMessage(APIResult.errorMessage(result), R.string.invalid_registration_in_send_pin).show();
                break;
            case 99:
                // Builds the support intent with a title, the server message, a default message
                // resource and the response code, which is 99 on this path.
                getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(getActivity())
                        .withTitle(R.string.unknown_failure)
                        .withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error)
                        .withErrorCode(APIResult.respCode(result))
                        .build());
                break;
        }
    }
}
