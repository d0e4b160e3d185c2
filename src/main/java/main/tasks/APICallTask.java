/*
 * Base class for background API calls that produce a JSON reply. doWork runs on the background
 * thread. Any timeout or thrown error becomes a null result. On the UI thread, a null result goes
 * to handleError and anything else goes to the subclass's handleResult. The progress handling in
 * ProgressTask is completed in a finally block.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.TescoApplication;
import main.activities.ConfirmationActivity;
import main.activities.CustomerSupportActivity;

import org.json.JSONObject;

public abstract class APICallTask extends ProgressTask<Void, Void, JSONObject> {

    /**
     * Read once at construction, so a handset ID saved after the task is created is not used.
     */
    protected String handsetId;

    public APICallTask(Activity context){
        super(context);
        handsetId = TescoApplication.getSavedHandsetId();
    }
    abstract protected JSONObject doWork() throws TimeoutException;
    abstract protected void handleResult(JSONObject result);

    @Override
    protected final JSONObject doInBackground(Void... params){
        try {
            return doWork();
        }   catch (TimeoutException e) {
        } catch (Throwable e) {
            Log.w("API Call", "Unexpected error", e);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(JSONObject result) {
        try {
            // handleResult is therefore never called with null, and an empty JSON object still
            // counts as a result.
            if(result == null)
                handleError();
            else {
                try {
                    handleResult(result);
                } catch (Throwable e) {
                    // adds more debug information
                    throw new Error((e.getMessage()
                            + " | For api result: "
                        + (result == null ? "result is null" : result.toString())),
                        e);
                }
            }
        } finally {
            // Runs even when handleResult throws, so the base task's post-execute step is not
            // skipped.
            super.onPostExecute(result);
        }
    }

    /**
     * A ConfirmationActivity shows an inline alert. Any other screen opens the customer support
     * screen with the connection error. Exceptions here, such as a null activity, are caught and
     * dropped.
     */
    protected void handleError(){
        try {
            if (getActivity() != null && getActivity() instanceof ConfirmationActivity) {
                ((ConfirmationActivity) getActivity()).showErrorAlert(getActivity().getString(R.string.app_unable_to_connect), true);
            } else {
                Intent intent = new CustomerSupportActivity.IntentBuilder(getActivity())
                        .withTitle(R.string.an_error_occurred)
                        .withMessage(R.string.app_unable_to_connect).showDdiFailOver(true).build();
                getActivity().startActivity(intent);
            }
        } catch (Exception e){}
    }
}
