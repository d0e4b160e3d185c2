/*
 * Starts the SDK at app launch: Android creates this content provider and calls onCreate, which
 * runs install. install builds the Dagger component into the static field that PulsateFactory
 * reads, migrates stored preferences, trims and registers background jobs, subscribes to network
 * changes and finally starts the manager. Each network change triggers a reachability check, and
 * its result is posted on the EventBus as a PulsateConnectionErrorEvent. The query, insert,
 * update, delete and getType overrides return null or 0, so the provider serves no data.
 */
package com.obvora.internal;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.obvora.R;
import com.obvora.internal.dagger.component.DaggerPulsateDaggerComponent;
import com.obvora.internal.dagger.component.PulsateDaggerComponent;
import com.obvora.internal.dagger.module.PulsateAppContextModule;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule;
import com.obvora.internal.data.preferences.PulsateSharedPreferences;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.jobs.PulsateJobCreator;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Base entry point for Pulsate SDK
 */

public class Pulsate extends ContentProvider {

    /**
     * Public and static so PulsateFactory can reach the object graph; it stays null until install
     * assigns it, and a later install replaces it with a fresh component.
     */
    public static PulsateDaggerComponent mPulsateDaggerComponent;
    /**
     * Kept across install calls so that a repeated install can unregister the previous creator
     * instead of adding a second one.
     */
    private static PulsateJobCreator mPulsateJobCreator;
    /**
     * Kept across install calls so that a repeated install can end the previous connectivity
     * subscription before starting a new one.
     */
    private static Disposable mNetworkDisposable;

    public static void install(Application application) {

        Timber.plant(new Timber.DebugTree());

        // Assigned first, because the final start() call and every PulsateFactory call go through
        // this component.
        mPulsateDaggerComponent = DaggerPulsateDaggerComponent.builder()
                .pulsateAppContextModule(new PulsateAppContextModule(application))
                .pulsateRoomManagerModule(new PulsateRoomManagerModule()).build();

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER,
                PulsateLogTag.PULSATE_MANAGER,
                "Pulsate installing.");

        /**
         * Move previously saved sharedPreferences into the database
         */
        PulsateSharedPreferences.getInstance().migrateSharedPreferencesToDatabase();

        setupJobManager(application);

        /**
         * Internet connectivity checker implementation
         */
        if (mNetworkDisposable != null && !mNetworkDisposable.isDisposed()) {
            mNetworkDisposable.dispose();
        }
        ReactiveNetwork
                .observeNetworkConnectivity(application)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Connectivity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Captured here because subscribe with an Observer returns void, so this
                        // callback is the only place the handle is available.
                        mNetworkDisposable = d;
                    }

                    @Override
                    public void onNext(Connectivity connectivity) {
                        // The connectivity value itself is ignored; any change only prompts a
                        // fresh reachability check.
                        checkInternetConnectivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Runs last, after the job creator and the network listener are in place.
        Pulsate.mPulsateDaggerComponent.pulsateManager().start();
    }

    private static void checkInternetConnectivity() {
        // Network state alone does not show the internet is reachable, so a separate check runs on
        // an io thread and its result is delivered on the main thread.
        ReactiveNetwork.checkInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean isConnected) {
                        // Posted for both outcomes: the flag carries the check result, alongside
                        // the no-internet string resource id.
                        EventBus.getDefault().post(new PulsateConnectionErrorEvent(isConnected, R.string.pulsate_no_internet_error));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private static void setupJobManager(Application application) {
        /**
         * Cancel all scheduled jobs if the job count is above 75
         */
        JobManager jobManager = JobManager.create(application);
        // Counts are only checked on API 21 and above; for example, 10 jobs with 76 requests
        // cancels everything, because either set being over 75 is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Set<Job> allJobs = jobManager.getAllJobs();
            Set<JobRequest> allJobRequests = jobManager.getAllJobRequests();
            if (allJobs.size() > 75 || allJobRequests.size() > 75) {
                jobManager.cancelAll();
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER,
                        PulsateLogTag.PULSATE_MANAGER,
                        "Job scheduled was above 75, cancelling all");
            }
        }

        // Removing the old creator first keeps a single PulsateJobCreator registered when install
        // runs more than once.
        if (mPulsateJobCreator != null) {
            jobManager.removeJobCreator(mPulsateJobCreator);
        }
        mPulsateJobCreator = new PulsateJobCreator();
        jobManager.addJobCreator(mPulsateJobCreator);
    }

    @Override
    public boolean onCreate() {
        // Content providers are created before Application.onCreate, so the SDK is set up before
        // the host app's own startup code runs.
        Pulsate.install(((Application) getContext()));
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The data methods do nothing; the provider exists for its onCreate hook.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo providerInfo) {
        // Android calls attachInfo with the manifest entry before onCreate, so a failed check
        // stops startup before install can run.
        if (providerInfo == null) {
            throw new NullPointerException("Pulsate ProviderInfo cannot be null.");
        }

        // The library's own authority means the host app's applicationId was not applied
        if ("com.obvora.pulsate".equals(providerInfo.authority)) {
            throw new IllegalStateException("Incorrect provider authority in manifest. Most likely due to a "
                    + "missing applicationId variable in application's build.gradle.");
        }

        super.attachInfo(context, providerInfo);
    }
}
