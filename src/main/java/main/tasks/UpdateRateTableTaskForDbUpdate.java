/*
 * Runs Settings.getDefaultRates with the given context and false on a background thread, and
 * returns nothing.
 */
package main.tasks;

import android.content.Context;
import android.os.AsyncTask;

import main.Settings;

public class UpdateRateTableTaskForDbUpdate extends AsyncTask<Void, Void, Void> {

    String rateTableVersion = "";
    Context context;

    public UpdateRateTableTaskForDbUpdate(Context context, String newVersion) {
        this.rateTableVersion = newVersion;
        this.context = context;
    }

    protected Void doInBackground(Void... none) {
        Settings.getDefaultRates(context,false);
        return null;
    }
}
