/*
 * Keeps a repeating wake-up alarm that fires this receiver, and each firing broadcasts two
 * heartbeat actions to the system. setAlarm first cancels any earlier alarm, reads the interval in
 * seconds from Settings (300 when none is stored), and schedules an RTC_WAKEUP repeat starting
 * now. cancelAlarm builds a PendingIntent that matches the scheduled one, so the alarm manager can
 * find it and drop it.
 */
package main.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import main.Settings;

/**
 * Uses a repeating alarm to periodically broadcast GCM heartbeat intents.
 *
 */
public class GcmHeartbeatSender extends WakefulBroadcastReceiver {

    /**
     * Used only when Settings holds no interval; the unit is seconds, so 300 becomes a 300000 ms
     * repeat.
     */
    final int HEARTBEAT_INTERVAL_FALLBACK_SECONDS = 300;    // 5 minutes

    @Override
    public void onReceive(Context context, Intent intent) {
        // broadcast heartbeat intents to the system
        context.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
        context.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));

        Log.d("Tesco", "Tesco # Heartbeat: Sent");
    }

    public void cancelAlarm(Context context) {
        // Request code 0 and the same explicit target as in setAlarm make this PendingIntent equal
        // to the scheduled one, which is what lets cancel find it.
        PendingIntent recurringPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, GcmHeartbeatSender.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(recurringPendingIntent);

        Log.d("Tesco", "Tesco # Heartbeat: Alarm Cancelled");
    }

    public void setAlarm(Context context) {
        Log.d("Tesco", "Tesco # Heartbeat: Checking for old alarms");

        // remove any 'old' alarms
        cancelAlarm(context);

        int interval = 0;
        if (Settings.getHeartbeatInterval() != null) {
            // The stored value is a string of whole seconds.
            interval = Integer.parseInt(Settings.getHeartbeatInterval());
        } else {
            // use 5 minutes as default if value not currently saved
            interval = HEARTBEAT_INTERVAL_FALLBACK_SECONDS;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent recurringPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, GcmHeartbeatSender.class), 0);
        // The first firing is due at once because the trigger time is the current time; the
        // interval goes from seconds to milliseconds, so 60 becomes 60000.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval * 1000, recurringPendingIntent);

        Log.d("Tesco", "Tesco # Heartbeat: Alarm Set - interval -> " + interval);
    }
}
