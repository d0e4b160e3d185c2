package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.Settings;
import main.TescoApplication;

import org.json.JSONObject;

/**
 * Asks the server to delete a call by identifier using the stored CLI, registration ID and handset
 * ID. The progress step is skipped and the reply is ignored.
 */
public class DeleteCallTask extends APICallTask {

    String identifier = "";

    public DeleteCallTask(Activity context, String identifier){
        super(context);
        this.identifier = identifier;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        JSONObject output = API.deleteCall(Settings.getCLI(), Settings.getRegistrationId(), TescoApplication.getSavedHandsetId(), identifier);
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
