package main.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives new message broadcasts and ignores them.
 *
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {
    /**
     * Intentionally empty; broadcasts it receives are dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
