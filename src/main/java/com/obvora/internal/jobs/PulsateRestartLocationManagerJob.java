/*
 * Keeps one periodic job that starts the location manager again from the dependency component.
 * scheduleDailyJob sets up the JobManager and registers the request with a one-day period.
 * onRunJob only calls start and always reports SUCCESS, so the period keeps running whatever start
 * does.
 */
package com.obvora.internal.jobs;

import com.evernote.android.job.JobRequest;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import java.util.concurrent.TimeUnit;

/**
 * Job that restarts the location manager once a day, so geofence and beacon scanning come back
 * after the system stopped them.
 */
public class PulsateRestartLocationManagerJob extends PulsateJob
{
    public static final String PULSATE_RESTART_LOCATION_MANAGER_JOB = "PULSATE_RESTART_LOCATION_MANAGER_JOB";

    /**
     * Replaces the job scheduled before, so the many calls (one per location manager start) keep
     * a single daily job.
     */
    public static void scheduleDailyJob()
    {
        PulsateJob.scheduleJob();

        new JobRequest.Builder(PULSATE_RESTART_LOCATION_MANAGER_JOB)
                .setPeriodic(TimeUnit.DAYS.toMillis(1))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(final Params params)
    {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "PulsateRestartLocationManagerJob onRunJob");

        Pulsate.mPulsateDaggerComponent.locationManager().start();

        return Result.SUCCESS;
    }
}
