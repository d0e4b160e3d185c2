package main.tasks;

import android.util.Log;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.activities.CallActivity;
import main.enums.CallType;
import main.utils.ContactUtils;
import main.utils.PhoneNumber;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a VoIP call or accepts an incoming one and leaves the number to connect to in numToCall
 * and the server's message ID in messageId. It follows the same timeout and error handling as
 * APICallTask without extending it. These fields stay null until onPostExecute has run with a
 * non-null result.
 */
public class DialVoIPTask extends ProgressTask<Void, Void, JSONObject> {
    private CallType callType;
    private CallActivity activity;
    private String destination;
    private String messageId;
    protected String numToCall;

    public DialVoIPTask(CallActivity activity, String destination, CallType callType) {
        super(activity);
        this.activity = activity;
        this.destination = destination;
        this.callType = callType;
    }


    @Override
    protected JSONObject doInBackground(Void... params){
        // A timeout is dropped silently, other throwables are logged, and both give null, which
        // leaves numToCall and messageId unset.
        try {
            return doWork();
        }   catch (TimeoutException e) {
        } catch (Throwable e) {
            Log.w("API Call", "Unexpected error", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // The base post-execute runs first, before the fields are filled.
        super.onPostExecute(result);

        if (result != null) {

            // An incoming call keeps the given destination, because its locally built result holds
            // no access number.
            if(callType == CallType.VOIP_INCOME) {
                numToCall = destination;
            } else if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
                String DDI = APIResult.DDI(result);
                numToCall = Settings.getResolvedDDIAccessNumber(DDI);
            }

            this.messageId = APIResult.messageID(result);
        }
    }

    protected JSONObject doWork() throws TimeoutException {
        JSONObject output=null;
        // Call types other than VOIP and VOIP_INCOME leave output null, so onPostExecute sets
        // nothing.
        switch (callType) {
            case VOIP:
                PhoneNumber phoneNumber = ContactUtils.prepareNumber(activity, destination);
                // The destination field is replaced by the prepared number, while the API receives
                // it without the plus.
                destination = phoneNumber.getPhoneNumber();

                output = API.callStart(Settings.getCLI(), Settings.getPAN(), "VoIP", Settings.getRegistrationId(), phoneNumber.getPhoneNumberWithoutPlus());
                break;
            case VOIP_INCOME:
                output = new JSONObject();
                try{
                    // A local placeholder result, so an incoming call passes the non-null check
                    // without a server call.
                    output.put("RespCode", 200);
                } catch(JSONException e) {
                }
                break;
        }
        return output;
    }

    public String getMessageId() {
        return messageId;
    }
}
