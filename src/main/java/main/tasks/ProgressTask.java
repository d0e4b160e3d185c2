/*
 * Wraps AsyncTask so a progress indicator is shown in onPreExecute and hidden in onPostExecute or
 * onCancelled, all on the UI thread. The indicator is the activity's own when it implements
 * ProgressListener; otherwise it is a ProgressDialog held by this task. Subclasses that override
 * these lifecycle methods must call super, or the indicator stays up.
 */
package main.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tesco.callingcard.R;

public abstract class ProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final Activity activity;
    /**
     * Set only when the activity is not a ProgressListener; hideProgress nulls it after
     * dismissing, so a second hide does nothing.
     */
    private ProgressDialog progressDialog;

    public ProgressTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        showProgress();
    }

    @Override
    protected void onPostExecute(Result result) {
        hideProgress();
    }

    @Override
    protected void onCancelled() {
        hideProgress();
    }

    protected void showProgress() {
        if (activity instanceof ProgressListener) {
            ((ProgressListener) activity).startProgress();
        } else {
	        try {
		        // An activity with a parent is embedded in another activity, so the dialog is
		        // attached to the parent. If showing fails, the error is swallowed and
		        // progressDialog is left unchanged.
		        if (activity.getParent() == null)
		            progressDialog = ProgressDialog.show(activity, activity.getString(R.string.in_progress), activity.getString(R.string.loading));
		        else
			        progressDialog = ProgressDialog.show(activity.getParent(), activity.getString(R.string.in_progress), activity.getString(R.string.loading));
	        } catch (Exception e) {

	        }
        }
    }

    protected void hideProgress() {
        if (activity instanceof ProgressListener) {
            ((ProgressListener) activity).stopProgress();
        } else if (progressDialog != null) {
	        try {
		        progressDialog.dismiss();
		        progressDialog = null;
	        } catch (Exception e) {

	        }
        }
    }

    protected Activity getActivity() {
        return activity;
    }

}
