/*
 * Launches the call screen for a destination and holds a static hand-off used for incoming VoIP
 * calls. startCallActivity clears any pending hand-off and, for calls that are not incoming VoIP,
 * resets CallActivity's outgoing-stop flag. It then starts CallActivity in a new task with the
 * destination, type, origin, an optional contact id and an optional bypass flag.
 * SIPConnectedReceiver opens CallActivity only while both a destination and the VOIP_INCOME type
 * are pending, then clears them and unbinds the shared service connection.
 */
package main.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import main.activities.CallActivity;
import main.enums.CallFrom;
import main.enums.CallType;

public class CallRunner {

    private static boolean isServiceStarted;
    private static Handler handler = new Handler();
    /**
     * Both callbacks are empty; the receiver passes this same object to unbindService.
     */
    private static ServiceConnection myConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static void startCallActivity(Context context, String destination, String contactId, CallType type, CallFrom from, boolean isFromIntent) {
        // Clearing the pending hand-off first stops a later SIP broadcast from reopening the call
        // screen for an earlier destination.
        SIPConnectedReceiver.destination = null;
        SIPConnectedReceiver.type = null;

        if (type != CallType.VOIP_INCOME) {
            // outgoing call: ensure the call activity does not stop outgoing calls
            CallActivity.STOP_OUTGOING = false;
        }

        // ...and start call activity
        Intent callIntent = new Intent(context, CallActivity.class);
        callIntent.putExtra(CallActivity.EXTRA_DEST, destination);
        callIntent.putExtra(CallActivity.EXTRA_TYPE, type);
        callIntent.putExtra(CallActivity.EXTRA_FROM, from);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (contactId != null) callIntent.putExtra(CallActivity.EXTRA_CONTACT_ID, contactId);

        // tells the call activity to skip the call start API call
        if (isFromIntent) {
            callIntent.putExtra(CallActivity.EXTRA_BYPASS_CALL_START_API_CALL, true);
        }

        context.startActivity(callIntent);
    }

    public static class SIPConnectedReceiver extends BroadcastReceiver {

        public static String destination;
        public static CallType type;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast is ignored unless a destination is set and the type is VOIP_INCOME.
            if (destination != null && type == CallType.VOIP_INCOME) {
                Intent callIntent = new Intent(context, CallActivity.class);
                callIntent.putExtra(CallActivity.EXTRA_DEST, destination);
                callIntent.putExtra(CallActivity.EXTRA_TYPE, type);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
                // The pending values are reset after launching, so each hand-off opens the call
                // screen once.
                destination = null;
                type = CallType.NULL;
                isServiceStarted = true;
                try {
                    // unbindService throws when the connection is not bound, and that exception is
                    // ignored here.
                    context.unbindService(myConnection);
                } catch (Exception ignore) {
                }
            }
        }
    }
}
