package main.tasks;

import android.app.Activity;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.TescoApplication;
import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.objects.PstnCallDetails;
import main.utils.ContactUtils;
import main.utils.PhoneNumber;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts an outgoing call. Support and top-up calls skip the server and dial the destination
 * directly. Other calls ask API.callStart for an access number, which is saved as a contact and
 * dialled. A failed request is recorded as a cancelled paid call in recents and reported in a
 * message box. PSTN calls go through confirmAndDial, while other call types dial without
 * confirmation.
 */
public class DialTask extends APICallTask {

    private String destination;
    private CallType callType;
    private CallFrom callFrom;

    public DialTask(Activity context, String destination, CallType callType, CallFrom callFrom) {
        super(context);
        this.destination = destination;
        this.callType = callType;
        this.callFrom = callFrom;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        // The code 199 is a local marker, not a server reply. handleResult maps it to a direct
        // dial of the destination.
        if (callFrom == CallFrom.SUPPORT || callFrom == CallFrom.TOPUP) {
            //Faking JSONObject so that handleResult dials the destination directly
            JSONObject output = new JSONObject();
            try{
                output.put("RespCode", 199);
            } catch(JSONException e) {
            }
            return output;
        }
        String method =null;
        // Every call type other than VOIP, including PSTN, uses the "CallThrough" method.
        if (callType == CallType.VOIP) {
            method="VoIP";
        } else {
            method="CallThrough";
        }
        JSONObject output = API.callStart(Settings.getCLI(), Settings.getPAN(), method, Settings.getRegistrationId(), destination);
        return output;
    }

    @Override
    protected void handleResult(JSONObject result) {
        // An empty reply is ignored without dialling, recording or showing anything.
        if (result.length() == 0) {
            // nothing to handle for an empty result
            return;
        }

        int respCode = APIResult.respCode(result);

        if (respCode == Constants.API_RESPONSE_CODE_SUCCESS) {
            String DDI = APIResult.DDI(result);
            // Only the first "44" in the resolved number is replaced, so "441234567890" becomes
            // "01234567890".
            String callDDI = Settings.getResolvedDDIAccessNumber(DDI).replaceFirst("44", "0");
            // Saves the access number on the contact before dialling it.
            ContactUtils.ensureTescoContactPhoneNumber(getActivity(), callDDI);
            makeCall(callDDI, APIResult.messageID(result));
        } else if (respCode == 199) {
            PhoneNumber phoneNumber = ContactUtils.prepareNumber(getActivity(), destination);
            String dialDestination = phoneNumber.getPhoneNumber();
            // In this direct-dial case the result holds only RespCode, so the message ID comes
            // from that object.
            makeCall(dialDestination, APIResult.messageID(result));
        } else {
            // it didn't succeed, so record the call as cancelled in recents
            CallingCardData database = new CallingCardData(getActivity());
            // Recorded with a zero duration and cost and the current time as its timestamp.
            database.createRecentCall(false, System.currentTimeMillis(), destination, RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CANCELLED, "0", "0", "");

            // If the starting screen is gone or finishing, the error is shown on the main activity
            // instance when there is one; otherwise it is not shown.
            if (getActivity() == null || getActivity().isFinishing()) {
                if (MainActivity.getInstance() != null) {
                    new MessageBox(MainActivity.getInstance()).withMessage(APIResult.errorMessage(result), R.string.call_start_failed).show();
                }
            } else {
                new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.call_start_failed).show();
            }
        }
    }

    private void makeCall(String numberToDial, String messageId) {
        if (callType == CallType.PSTN) {
            // Both branches pass the original destination with the number actually dialled, so
            // recents can show the number the user chose.
            TescoApplication.from(getActivity()).confirmAndDial(getActivity(), new PstnCallDetails(numberToDial, destination, callFrom, messageId));
        } else {
            TescoApplication.from(getActivity()).dial(getActivity(), new PstnCallDetails(numberToDial, destination, callFrom, messageId));
        }
    }
}
