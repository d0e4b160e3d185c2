/*
 * A single manager follows the inbox from outside. It signs out unauthorized users when the inbox
 * resumes, starts the inbox, cancels notifications, and decides whether an incoming push should be
 * shown or handed to the open inbox screen. shouldShowNotification reads mCurrentActivity from the
 * base class to find which inbox fragment is on screen. The card impression map is shared with
 * PulsateInboxActivity, which clears it when user data arrives and when it is destroyed, while
 * startInbox clears it before launching.
 */
package com.obvora.internal.messaging.inbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.obvora.R;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedFragment;
import com.obvora.internal.messaging.inbox.thread.PulsateCardThreadFragment;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadFragment;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateInboxManager extends PulsateBaseManager {
    /**
     * Static so that it outlives the activity: it holds the intent of the inbox that was finished
     * because the user was not authorized.
     */
    public static Intent mUnauthorizedIntent;
    /**
     * Static listener called just before an unauthorized inbox is finished; it may be null, in
     * which case only the finish happens.
     */
    public static IPulsateUserUnauthorizedListener mUserUnauthorizedListener;
    private final PulsateDataManager mPulsateDataManager;
    private final PulsateRequestManager mPulsateRequestManager;
    /**
     * Keyed by the impression guid. A present key means that impression was already stored for the
     * current inbox session.
     */
    private HashMap<String, PulsateCardImpression> mPulsateCardImpressionMap = new HashMap<>();

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    @Inject
    public PulsateInboxManager(Application application,
                               PulsateDataManager pulsateDataManager,
                               PulsateRequestManager pulsateRequestManager) {
        super(application);
        this.mPulsateDataManager = pulsateDataManager;
        this.mPulsateRequestManager = pulsateRequestManager;
        this.registerApplicationLifeCallbacks();

    }

    @Override
    public void onApplicationStart() {

    }

    @Override
    public void onActivityResume(Activity activity) {
        // The check compares simple class names, so any resumed activity whose class is also named
        // PulsateInboxActivity matches.
        if (activity.getClass().getSimpleName().equals(PulsateInboxActivity.class.getSimpleName())) {
            this.mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                    // For an unauthorized user, the listener is notified first, then the launching
                    // intent is saved, then the activity is closed.
                    if (!pulsateUserDataDBO.isAuthorized) {
                        if (PulsateInboxManager.mUserUnauthorizedListener != null) {
                            PulsateInboxManager.mUserUnauthorizedListener.onUnauthorizedAction();
                        }
                        PulsateInboxManager.mUnauthorizedIntent = activity.getIntent();
                        activity.finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onApplicationStop() {
        this.mCompositeDisposable.clear();
    }

    /**
     * Creates an Intent to start the Inbox activity and starts the Inbox activity
     */
    public void startInbox() {
        this.mPulsateCardImpressionMap.clear();
        // An empty name and guid make loadFragment return before any fetch, and "0" means no
        // expiry, so the inbox opens on its start destination.
        Intent intent = PulsateInboxActivity.createIntent(mApplication, "", "", "0");
        this.mApplication.startActivity(intent);
    }

    /**
     * Disposes any pending subscriptions
     */
    public void cleanup() {
        this.mCompositeDisposable.clear();
    }

    /**
     * Cancels the notification shown for the given guid
     *
     * @param guid Guid of the Thread or Card the notification belongs to
     */
    public void hideNotification(String guid) {
        // Only a notification posted under the tag "PULSATE" with guid.hashCode() as its id is
        // cancelled. A null guid throws.
        NotificationManagerCompat.from(this.mApplication).cancel("PULSATE", guid.hashCode());
    }

    public void clearNotificationBar() {
        NotificationManagerCompat.from(this.mApplication).cancelAll();
    }

    /**
     * Returns true when the push should be shown, and false when the open inbox screen absorbs it.
     * For example, if the inbox is open on PulsateThreadFragment for guid "A", a push for "A"
     * refreshes that fragment and returns false, while a push for "B" reaches the final return
     * true.
     */
    public boolean shouldShowNotification(String threadGuid, boolean isTalkThread, boolean force) {
        // With no tracked current activity, nothing in the inbox can take the update, so the
        // notification is shown.
        if (this.mCurrentActivity == null) {
            return true;
        }

        if (force) return true;

        // If the Inbox is not open
        if (!this.mCurrentActivity.getClass().getSimpleName().equals(PulsateInboxActivity.class.getSimpleName())) {
            return true;
        }

        // Get a reference to current fragment
        NavHostFragment navHostFragment = (NavHostFragment) ((AppCompatActivity) this.mCurrentActivity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        if (navHostFragment != null && !navHostFragment.getChildFragmentManager().getFragments().isEmpty()) {

            // get(0) is reached only when the nav host has a child fragment; it may have none yet,
            // for example during a transition.
            Fragment currentFragment = navHostFragment.getChildFragmentManager().getFragments().get(0);

            // If the Thread Fragment is opened and the current thread fragment is for same thread as notification, hide the notification
            if (currentFragment instanceof PulsateThreadFragment) {
                // Cast
                PulsateThreadFragment pulsateThreadFragment = (PulsateThreadFragment) currentFragment;
                // Compare thread guids
                if (pulsateThreadFragment.getThreadGuid().equals(threadGuid)) {
                    pulsateThreadFragment.update();
                    return false;
                }
            }

            // If the Thread Fragment is opened and the current thread fragment is for same thread as notification, hide the notification
            if (currentFragment instanceof PulsateCardThreadFragment) {
                // Cast
                PulsateCardThreadFragment pulsateCardThreadFragment = (PulsateCardThreadFragment) currentFragment;
                // Compare thread guids
                if (pulsateCardThreadFragment.getThreadGuid().equals(threadGuid)) {
                    pulsateCardThreadFragment.update();
                    return false;
                }
            }

            // If we are on Feed Fragment
            if (currentFragment instanceof PulsateFeedFragment) {

                PulsateFeedFragment pulsateFeedFragment = (PulsateFeedFragment) currentFragment;
                pulsateFeedFragment.update(threadGuid, isTalkThread);
                return false;
            }


        }
        // The nav host is missing, has no child, or shows a screen that did not match (such as a
        // card front or back), so the notification is shown.
        return true;
    }

    public void addCardImpression(PulsateCardImpression pulsateCardImpression) {
        // Mark this campaign as seen
        boolean contains = this.mPulsateCardImpressionMap.containsKey(pulsateCardImpression.guid);
        if (!contains) {
            this.mPulsateCardImpressionMap.put(pulsateCardImpression.guid, pulsateCardImpression);
            this.mPulsateDataManager.insertUserAction(pulsateCardImpression).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public void clearCardImpressionList() {
        this.mPulsateCardImpressionMap.clear();
    }
}
