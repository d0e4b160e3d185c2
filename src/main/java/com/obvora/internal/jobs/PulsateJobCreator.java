/*
 * Maps a job tag back to a new instance of the matching job class whenever android-job is about to
 * run a stored request. Each case uses the same constant that the job class schedules with. That
 * keeps the tag written when scheduling and the tag read here the same.
 */
package com.obvora.internal.jobs;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Creates the SDK's jobs by their tags; registered with the job manager at install. Other tags
 * belong to other creators.
 */
public class PulsateJobCreator implements JobCreator
{
    @Override
    public Job create(@NonNull String tag)
    {
        switch (tag) {
            case PulsateSendGeofenceJob.PULSATE_SEND_GEOFENCE_JOB:
                return new PulsateSendGeofenceJob();
            case PulsateSendBeaconJob.PULSATE_SEND_BEACON_JOB:
                return new PulsateSendBeaconJob();
            case PulsateEndSessionJob.PULSATE_END_SESSION_JOB:
                return new PulsateEndSessionJob();
            case PulsateRestartLocationManagerJob.PULSATE_RESTART_LOCATION_MANAGER_JOB:
                return new PulsateRestartLocationManagerJob();
            // Returning null tells the job manager that this creator does not handle the tag.
            default:
                return null;
        }
    }
}
