/*
 * Gives the SDK's jobs a common android-job base, so PulsateJobCreator can return any of them. It
 * also holds the shared setup step that each subclass's schedule method calls first.
 */
package com.obvora.internal.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.obvora.internal.Pulsate;

/**
 * Base of the SDK's jobs (android-job); PulsateJobCreator creates them by tag.
 */
public abstract class PulsateJob extends Job
{
    /**
     * Makes sure the job manager exists before a job request is built; create returns the
     * existing manager when there is one.
     */
    public static void scheduleJob()
    {
        // Needs the dependency component to be built already, since the application comes from it.
        JobManager.create(Pulsate.mPulsateDaggerComponent.application());
    }
}
