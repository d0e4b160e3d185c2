/*
 * Queues and runs a one-off background job that reports a geofence transition to the server.
 * scheduleJob packs the geofence guid, name, event code and the current time into job extras and
 * submits an immediate request. onRunJob reads the same keys back, drops any event older than ten
 * minutes, and checks the current user's location flag before sending the guid and event through
 * the request manager. The send blocks the job thread until it ends, and the job returns success
 * on every path, so failures are only logged.
 */
package com.obvora.internal.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PulsateSendGeofenceJob extends PulsateJob
{
    public static final String PULSATE_SEND_GEOFENCE_JOB = "PULSATE_SEND_GEOFENCE_JOB";

    /**
     * 10 * 60 * 1000 = 600,000 ms, the oldest an event may be when the job runs and still be sent.
     */
    private static final int TEN_MINUTES = 10 * 60 * 1000;

    /**
     * Extras keys; scheduleJob writes them and onRunJob reads them, so both sides must use the
     * same constants.
     */
    private static final String GEOFENCE_GUID = "GEOFENCE_GUID";
    private static final String GEOFENCE_NAME = "GEOFENCE_NAME";
    private static final String GEOFENCE_EVENT = "GEOFENCE_EVENT";
    private static final String GEOFENCE_EVENT_TIME = "GEOFENCE_EVENT_TIME";

    /**
     * Each call builds its own request with its own extras, so several geofence events can be
     * queued at once.
     */
    public static void scheduleJob(String geofenceGuid, String geofenceName, int event)
    {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceJob scheduleJob" + " - Guid: " + geofenceGuid + " Name: " + geofenceName + " Event: " + event);

        PulsateJob.scheduleJob();

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(GEOFENCE_GUID, geofenceGuid);
        extras.putString(GEOFENCE_NAME, geofenceName);
        extras.putInt(GEOFENCE_EVENT, event);
        // Time of the event, so stale events can be dropped when the job runs
        extras.putLong(GEOFENCE_EVENT_TIME, System.currentTimeMillis());

        // The tag is what the job library uses to pick this job type, and startNow asks it to run
        // without a delay window.
        new JobRequest.Builder(PULSATE_SEND_GEOFENCE_JOB)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(final Params params)
    {
        PersistableBundleCompat extras = params.getExtras();

        // Missing keys fall back to empty strings and event 0, and the job then still sends those
        // values.
        final String geofenceGuid = extras.getString(GEOFENCE_GUID, "");
        final String geofenceName = extras.getString(GEOFENCE_NAME, "");
        final int event = extras.getInt(GEOFENCE_EVENT, 0);

        // A missing timestamp defaults to the current time, so such a job is never treated as
        // stale.
        long geofenceEventTime = extras.getLong(GEOFENCE_EVENT_TIME, System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();

        String eventName = " - Guid: " + geofenceGuid + " Name: " + geofenceName + " Event: " + event;

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceJob onRunJob" + eventName);

        // If time was more than 10 minutes ago, don't report.
        if (geofenceEventTime < (currentTime - TEN_MINUTES) ) {
            // Reached only for stale events: with the event at 12:00:00 and the run at 12:10:01,
            // the gap is 601,000 ms and the event is dropped, while a gap of exactly 600,000 ms is
            // not less and is still sent. The formatter is used only for the log text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String eventDate = " - EventDate: " + sdf.format(geofenceEventTime);
            String currentDate = " - CurrentDate: " + sdf.format(currentTime);

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceJob onRunJob Canceled - Event happened more than 10 mins ago" + currentDate + eventDate + eventName);

            // Reporting success means the job library does not retry this stale event.
            return Result.SUCCESS;
        }

        // The user record is read first and flatMapped into the network call, and
        // blockingSubscribe holds onRunJob until that chain ends, so the job does not finish while
        // the request is still in flight.
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateCurrentUserData()
                .flatMapObservable(pulsateUserData -> {

                    if (!pulsateUserData.isLocationEnabled) {
                        // With location turned off no request is made, and this error goes to the
                        // observer's onError below.
                        return Observable.error(new Throwable("PulsateSendGeofenceJob onRunJob Error !locationEnabled" + eventName));
                    }

                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceJob sendGeofenceEvent" + eventName);

                    // Only the guid and event code are sent, and the name appears only in the
                    // logs.
                    return Pulsate.mPulsateDaggerComponent.requestManager().sendGeofenceEvent(geofenceGuid, event);
                }).blockingSubscribe(new PulsateRequestObserver<Object>()
                {
                    // The base observer handles the response first, then it is logged under both
                    // the full and the short geofence tags.
                    @Override
                    public void onNext(Object responseObject)
                    {
                        super.onNext(responseObject);

                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceJob sendGeofenceEvent onNext" + eventName);
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT_SHORT, "PulsateSendGeofenceJob sendGeofenceEvent onNext" + eventName);
                    }
                    // Receives both send failures and the location-disabled error. The error is
                    // logged and swallowed here, so onRunJob still returns success.
                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);

                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceJob sendGeofenceEvent"+"  onError" + eventName + " Error: " + e.getMessage());
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT_SHORT, "PulsateSendGeofenceJob sendGeofenceEvent"+"  onError" + eventName + " Error: " + e.getMessage());
                    }

                    // Runs when the send chain finishes without error, after the base observer's
                    // own completion handling.
                    @Override
                    public void onComplete()
                    {
                        super.onComplete();

                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceJob sendGeofenceEvent"+" onComplete" + eventName);
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT_SHORT, "PulsateSendGeofenceJob sendGeofenceEvent"+" onComplete" + eventName);
                    }
                });

        // Reached after the blocking send ends, whatever its outcome.
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceJob onRunJob Result.SUCCESS" + eventName);

        return Result.SUCCESS;
    }

    @Override
    protected void onReschedule(int newJobId)
    {

    }

    /**
     * The base cancel handling runs before the cancel is logged.
     */
    @Override
    protected void onCancel()
    {
        super.onCancel();

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceJob onCancel");
    }
}
