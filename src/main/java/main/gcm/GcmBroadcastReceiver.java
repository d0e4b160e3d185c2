/*
 * Routes each push from the system broadcast straight into the app's intent service, adding
 * nothing to the intent and removing nothing from it.
 */
package main.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receives the app's pushes and hands each, with its extras, to GcmIntentService under a wake
 * lock, which the service releases through completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An explicit component built from this app's own package makes the intent start only
        // GcmIntentService. setComponent changes and returns the same intent, so the push's action
        // and extras travel unchanged.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
    }
}
