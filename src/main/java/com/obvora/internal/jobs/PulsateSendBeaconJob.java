/*
 * Turns a detected beacon event into a queued job, and later into a server call. scheduleJob
 * flattens the beacon into its three identifiers as strings, plus the event name, in persistable
 * extras, since a job can carry only such values. onRunJob rebuilds a Beacon from those strings,
 * reads the current user data, and sends the event only when location and beacons are both
 * enabled. The job blocks until the send completes or fails and reports SUCCESS either way, so a
 * failed or skipped event is not retried by the job manager.
 */
package com.obvora.internal.jobs;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Observable;

import org.altbeacon.beacon.Beacon;

/**
 * Job that reports one beacon event (enter or exit) to the server, carrying the beacon's three
 * identifiers and the event in the job extras.
 */
public class PulsateSendBeaconJob extends PulsateJob
{
    public static final String PULSATE_SEND_BEACON_JOB = "PULSATE_SEND_BEACON_JOB";

    /**
     * Keys of the job extras. scheduleJob writes them and onRunJob reads them, so both sides must
     * use these same constants.
     */
    private static final String BEACON_ID1 = "BEACON_ID1";
    private static final String BEACON_ID2 = "BEACON_ID2";
    private static final String BEACON_ID3 = "BEACON_ID3";
    private static final String BEACON_EVENT = "BEACON_EVENT";

    public static void scheduleJob(Beacon beacon, String beaconEvent)
    {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconJob scheduleJob - Beacon: " + beacon + " Event: " + beaconEvent);

        PulsateJob.scheduleJob();

        PersistableBundleCompat extras = new PersistableBundleCompat();
        // Each identifier is stored in its string form, which Beacon.Builder's setters parse back
        // in onRunJob.
        extras.putString(BEACON_ID1, beacon.getId1() + "");
        extras.putString(BEACON_ID2, beacon.getId2() + "");
        extras.putString(BEACON_ID3, beacon.getId3() + "");
        extras.putString(BEACON_EVENT, beaconEvent);

        new JobRequest.Builder(PULSATE_SEND_BEACON_JOB)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(final Params params)
    {
        PersistableBundleCompat extras = params.getExtras();

        // The rebuilt beacon holds only the three identifiers. Other data of the detected beacon,
        // such as distance or signal strength, is not carried through the extras.
        final Beacon beacon = new Beacon.Builder()
                .setId1(extras.getString(BEACON_ID1, ""))
                .setId2(extras.getString(BEACON_ID2, ""))
                .setId3(extras.getString(BEACON_ID3, ""))
                .build();
        // The "" default applies only when the key is missing from the extras.
        final String event = extras.getString(BEACON_EVENT, "");

        // A shared suffix for every log line of this run, so the lines of one event can be matched
        // in the log.
        String eventName = " - Beacon: " + beacon + " Event: " + event;

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconJob onRunJob" + eventName);

        // The single user-data value is turned into the send request by flatMapObservable. The
        // error branch goes straight to onError with no network call.
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateCurrentUserData()
                .flatMapObservable(pulsateUserData -> {

                    // Nothing is sent while location or beacons are off.
                    if (!pulsateUserData.isLocationEnabled || !pulsateUserData.isBeaconEnabled) {
                        return Observable.error(new Throwable("PulsateSendBeaconJob onRunJob Error !locationEnabled || !beaconEnabled" + eventName));
                    }

                    return Pulsate.mPulsateDaggerComponent.requestManager().sendBeaconEvent(beacon, event);
                }).blockingSubscribe(new PulsateRequestObserver<Object>()
                {
                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);

                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconJob sendBeaconEvent onError" + eventName + " Error: " + e.getMessage());
                    }

                    @Override
                    public void onComplete()
                    {
                        super.onComplete();

                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconJob sendBeaconEvent onComplete" + eventName);
                    }
                });

        return Result.SUCCESS;
    }
}
