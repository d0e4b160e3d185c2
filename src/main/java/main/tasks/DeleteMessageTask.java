package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.Settings;
import main.TescoApplication;

import org.json.JSONObject;

/**
 * Asks the server to delete a message by ID using the stored CLI, registration ID and handset ID.
 * The progress step is skipped and the reply is ignored.
 */
public class DeleteMessageTask extends APICallTask {

    String messageId = "";

    public DeleteMessageTask(Activity context, String messageId){
        super(context);
        this.messageId = messageId;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        JSONObject output = API.deleteMessage(Settings.getCLI(), Settings.getRegistrationId(), TescoApplication.getSavedHandsetId(), messageId);
        return output;
    }

    /**
     * Overriding with an empty body skips the parent's pre-execute step, so the deletion runs
     * without it.
     */
    @Override
    public void onPreExecute() {
        // intentionally disabled
    }

    @Override
    protected void handleResult(JSONObject result) {
        // Nothing to do here whether it is successful or not.
    }
}
