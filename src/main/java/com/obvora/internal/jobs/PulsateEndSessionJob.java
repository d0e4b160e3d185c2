/*
 * Schedules and runs the end-of-session upload as an immediate android-job job. scheduleJob makes
 * sure the JobManager exists, then queues a request under PULSATE_END_SESSION_JOB, which
 * PulsateJobCreator maps back to this class. onRunJob blocks its worker thread until the request
 * manager's combined call ends. It clears the local action and update queues only when that call
 * completes.
 */
package com.obvora.internal.jobs;

import com.evernote.android.job.JobRequest;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

/**
 * Job that ends the session on the server and uploads the queued user updates and actions with
 * it; the queues are emptied once the server has taken them.
 */
public class PulsateEndSessionJob extends PulsateJob
{
    public static final String PULSATE_END_SESSION_JOB = "PULSATE_END_SESSION_JOB";

    public static void scheduleJob()
    {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob scheduleJob");

        PulsateJob.scheduleJob();

        // startNow asks for the job to run as soon as possible, with no delay or constraints.
        new JobRequest.Builder(PULSATE_END_SESSION_JOB)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(final Params params)
    {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob onRunJob");

        // On error the queues are kept, so they go with the next upload.
        Pulsate.mPulsateDaggerComponent.requestManager().endSessionUpdateData()
                .blockingSubscribe(new PulsateRequestObserver<Object>()
                {
                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);

                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob onError " + e.getMessage());
                    }

                    @Override
                    public void onComplete()
                    {
                        super.onComplete();

                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob onComplete");

                        // Reached only through onComplete, after the server accepted the upload,
                        // so both tables keep their rows after any error.
                        Pulsate.mPulsateDaggerComponent.dataManager().deleteAllUserActions();
                        Pulsate.mPulsateDaggerComponent.dataManager().deleteAllUserUpdates();
                    }
                });

        // The result is SUCCESS whether the upload failed or not, so the job manager does not
        // retry this run itself.
        return Result.SUCCESS;
    }
}
