/*
 * Hosts the inbox's navigation graph and, once the current user's data has loaded and shows the
 * user as authorized, opens the item named in the launch intent's extras through the view model.
 * The activity observes three streams from PulsateInboxViewModel. User data either finishes an
 * unauthorized user or resets the inbox manager's impression map and triggers loadFragment one
 * time. Alert messages are shown as dialogs, and navigation action ids are handed to the nav
 * controller. When destroyed, it clears the impressions and asks the pulsate manager to refresh
 * the unread count.
 */
package com.obvora.internal.messaging.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.obvora.R;
import com.obvora.databinding.ActivityInboxBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.pulsate.managers.PulsateManager;

public class PulsateInboxActivity extends AppCompatActivity {

    public static final String DESTINATION_CARD_FRONT = "CardFrontActivity";
    public static final String DESTINATION_CARD_BACK = "CardBackActivity";
    public static final String DESTINATION_THREAD = "ThreadActivity";
    public static final String DESTINATION_CARD_THREAD = "CardThreadActivity";
    private ActivityInboxBinding mBinding;
    private PulsateInboxViewModel mViewModel;
    private PulsateInboxManager mPulsateInboxManager;
    private boolean mIntentHandled;

    /**
     * The activity name must be one of the DESTINATION constants, or nothing opens. The expiry is
     * epoch seconds as a decimal string, where "0" or "" means no expiry; any other text that does
     * not parse throws in loadFragment.
     */
    public static Intent createIntent(Context context, String activity, String threadGuid, String expiry) {
        // NEW_TASK is needed because callers such as startInbox start this from the Application
        // context, which cannot start an activity without it. CLEAR_TOP brings an existing inbox
        // to the top and removes activities stacked above it.
        Intent intent = new Intent(context, PulsateInboxActivity.class);
        intent.putExtra("PulsateInboxActivityName", activity);
        intent.putExtra("PulsateInboxActivityGuid", threadGuid);
        intent.putExtra("PulsateInboxActivityExpiry", expiry);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated, so the item it was
        // launched for has already been opened and must not be opened again.
        this.mIntentHandled = savedInstanceState != null;
        this.mBinding = DataBindingUtil.setContentView(this, R.layout.activity_inbox);
        this.mViewModel = ViewModelProviders.of(this).get(PulsateInboxViewModel.class);
        this.mViewModel.getPulsateUserDataLiveData().observe(this, pulsateUserDataDBO -> {
            // The view model only sets this value once its user query succeeds, so null is ignored
            // rather than treated as unauthorized.
            if (pulsateUserDataDBO == null) {
                return;
            }
            if (!pulsateUserDataDBO.isAuthorized) {
                finish();
                return;
            }
            // Kept in a field so onDestroy can clear the impressions again, and stays null if no
            // authorized user data ever arrived.
            mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
            // Emptying the map lets cards seen in an earlier inbox session be recorded again by
            // addCardImpression.
            mPulsateInboxManager.clearCardImpressionList();
            // Open the requested item once, unless relaunched from history
            if (!mIntentHandled && getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                // The flag is set before loading, so a later emission of user data (for example
                // after an update) does not fetch and navigate a second time.
                mIntentHandled = true;
                mViewModel.loadFragment(getIntent().getExtras());
            }
        });

        this.mViewModel.getAlertMessageLiveData().observe(this, message -> {
            // A null or empty message produces no dialog; the OK button only closes it.
            if (message == null || message.isEmpty()) return;
            new AlertDialog.Builder(PulsateInboxActivity.this)
                    .setTitle("Notification Error")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> {
                                // Dismiss the dialog
                            })
                    .show();
        });

        this.mViewModel.getNavigationDestinationLiveData().observe(this, destination -> {
            if (destination == null) return;
            try {
                // The destination is a navigation action id that starts from the feed fragment.
                // navigate throws if that action is not valid from the current destination, and
                // that exception is printed and otherwise ignored.
                Navigation.findNavController(this, R.id.nav_host_fragment).navigate(destination);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.setIntent(null);
        if (this.mPulsateInboxManager != null) {
            this.mPulsateInboxManager.clearCardImpressionList();
        }
        // Items may have been read while the inbox was open, so the unread count is refreshed when
        // it closes.
        PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
        if (pulsateManager != null) {
            pulsateManager.updateUnreadCount();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // This pops the nav back stack for the toolbar's up arrow and returns false when already
        // at the start destination.
        return Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
