package main.tasks;

import android.content.Intent;

import main.activities.BaseActivity;

/**
 * Waits 1.5 seconds on a background thread and then starts the activity class passed to execute,
 * bringing an existing instance to the front instead of creating another.
 */
public class DelayedStartActivityTask extends ProgressTask<Class<?>, Void, Boolean> {
    private Class<?> cls;

    public DelayedStartActivityTask(BaseActivity context) {
        super(context);
    }

    @Override
    protected Boolean doInBackground(Class<?>... params) {
        // The class is kept in a field because onPostExecute receives only the Boolean.
        cls = params[0];

        try{
            Thread.sleep(1500);
        } catch(InterruptedException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The activity is started even when the sleep was interrupted and the result is false.
        getActivity().startActivity(new Intent(getActivity(), cls).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        super.onPostExecute(result);
    }
}
