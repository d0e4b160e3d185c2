package main.tasks;

import android.app.Activity;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.utils.ContactUtils;
import main.utils.PhoneNumber;

import org.json.JSONObject;

/**
 * Sends an SMS through API.sendSMS after turning the destination into a normalised number without
 * a plus sign, then shows a success or failure box depending on the response code.
 */
public class AddSMSMessageTask extends APICallTask {

    protected String destination= "", content= "", destinationCountryCode = "";

    public AddSMSMessageTask(Activity context, String destination, String content, String destinationCountryCode){
        super(context);
        this.destination = destination;
        this.content = content;
        this.destinationCountryCode = destinationCountryCode;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        // Keeps digits, '+' and '^' and drops everything else, so "+44 (0) 7700" becomes
        // "+4407700".
        destination = destination.replaceAll("[^+^\\d]", "");
        PhoneNumber phoneNumber = ContactUtils.prepareNumber(getActivity(), destination);
        // prepareNumber formats the cleaned number with the activity's context. The API then
        // receives the digits without the leading plus.
        destination = phoneNumber.getPhoneNumberWithoutPlus();

        // The argument order here is registration ID before CLI, unlike the other message calls.
        JSONObject output = API.sendSMS(Settings.getRegistrationId(), Settings.getCLI(), destination, content, destinationCountryCode);
        return output;
    }

    @Override
    protected void handleResult(JSONObject result) {

        // if successful
        if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
            new MessageBox(getActivity()).withMessage(R.string.message_send_success).show();
        } else {
            new MessageBox(getActivity()).withMessage(R.string.message_send_failure).show();
        }
    }
}
