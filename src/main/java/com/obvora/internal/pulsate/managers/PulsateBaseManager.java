/*
 * Tracks which activity is in the foreground and relays process-wide start and stop events to
 * subclasses. Once registerApplicationLifeCallbacks has run, the process lifecycle calls
 * onApplicationStart and onApplicationStopped. The per-activity callbacks update mCurrentActivity
 * on create, start and resume, skipping PulsateCallToActionActivity. Resume is also forwarded to
 * onActivityResume. On process stop, the subclass's onApplicationStop runs first and then the
 * stored activity is cleared.
 */
package com.obvora.internal.pulsate.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.obvora.internal.util.PulsateCallToActionActivity;

public abstract class PulsateBaseManager implements LifecycleObserver {
    public final Application mApplication;
    /**
     * Holds the last activity other than the call-to-action one that was created, started or
     * resumed. It is null after construction and again after each process stop.
     */
    public Activity mCurrentActivity;

    public PulsateBaseManager(Application application) {
        this.mApplication = application;
    }

    /**
     * Removing the activity callbacks before adding them again means repeated calls leave one
     * registration, instead of several that would each get every event.
     */
    public void registerApplicationLifeCallbacks() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public abstract void onApplicationStart();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onApplicationStopped() {
        // The subclass hook runs before the field is cleared, so onApplicationStop can still read
        // the last current activity.
        onApplicationStop();
        // Clear current activity
        mCurrentActivity = null;
    }

    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // The check compares simple names only, so any activity class with that simple name is
            // skipped, whatever its package. The call-to-action activity therefore never becomes
            // the current activity.
            if (!activity.getClass().getSimpleName().equals(PulsateCallToActionActivity.class.getSimpleName())) {
                mCurrentActivity = activity;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (!activity.getClass().getSimpleName().equals(PulsateCallToActionActivity.class.getSimpleName())) {
                mCurrentActivity = activity;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only resumes of activities that pass the name check reach the subclass hook;
            // resuming the call-to-action activity triggers nothing.
            if (!activity.getClass().getSimpleName().equals(PulsateCallToActionActivity.class.getSimpleName())) {
                mCurrentActivity = activity;
                onActivityResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
    };

    public abstract void onActivityResume(Activity activity);

    public abstract void onApplicationStop();
}
