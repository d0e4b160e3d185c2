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

import org.json.JSONObject;

/**
 * Sends a message through API.sendMessage using the stored CLI, registration ID and handset ID,
 * then shows a success or failure box depending on the response code.
 */
public class AddMessageTask extends APICallTask {

    String destination = "";
    protected String time= "", content= "";

    public AddMessageTask(Activity context, String destination, String content, String time){
        super(context);
        this.destination = destination;
        this.content = content;
        this.time = time;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        // Settings values are read on the background thread when the call runs, not when the task
        // is built.
        JSONObject output = API.sendMessage(Settings.getCLI(), Settings.getRegistrationId(), TescoApplication.getSavedHandsetId(), content, destination, time);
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
