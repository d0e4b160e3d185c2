/*
 * Runs the app's main tabbed screen once sign-up or login is done. onCreate closes any earlier
 * flow screens still open, registers for push messages and a heartbeat alarm, and offers or starts
 * club card registration. It then picks the first tab and acts on deep links or dialer numbers in
 * the intent. Most navigation goes through the TabNavigationFragment found by R.id.tabBar.
 * Lifecycle methods share several flags: onPause always sets needsToMakeLogin, so the next
 * onResume runs a silent LoginTask, and inMain is set only on resumes that skip the login. The
 * balance shown in the tab bar is refreshed on resume and whenever a balance-changed broadcast
 * arrives between onStart and onStop.
 */
package main.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import main.Constants;
import main.MessageBox;
import main.Settings;
import main.TescoApplication;
import main.data.CallingCard;
import main.data.RecentCall;
import main.enums.CallFrom;
import main.enums.NavigationPage;
import main.fragments.AccountsFragment;
import main.fragments.TabNavigationFragment;
import main.gcm.GcmHeartbeatSender;
import main.objects.LoginServerMessage;
import main.tasks.ClubCardTask;
import main.tasks.LoginTask;
import main.tasks.UpdateSupportedVarients;
import main.tasks.UserSettingSyncTask;
import main.utils.AdjustHelper;
import main.utils.CallDirectionHelper;
import main.utils.GCMUtils;
import main.utils.PermissionUtils;
import main.utils.PulsateUtil;
import main.utils.RateAppUtils;
import main.widgets.RateDialog;

public class MainActivity extends AppCompatActivity {
    public static final String SHOW_ACC_TAB = "showAccountTab";
    /**
     * Set in onCreate and returned by getInstance; the dialer branch of checkIntentForActions
     * reads it when it starts a call.
     */
    private static MainActivity instance;
    /**
     * Built in onCreate from a copy of the launching intent; restartApp hands it to the alarm that
     * relaunches the app.
     */
    PendingIntent RESTART_INTENT;
    BalanceChangedListener balanceChangedListener;
    ClubCardTask clubCardRequest;

    private boolean inMain;
    private Timer timer;
    private RateDialog rateDialog;

    /**
     * Set on every onPause and cleared by onResume once it starts a login, so each return to this
     * screen logs in again unless unsetNeedsToMakeLogin runs first.
     */
    private Boolean needsToMakeLogin = false;
    /**
     * One-shot page request; onResumeFragments switches to it and then clears it.
     */
    NavigationPage showThisPageOnResume = null;
    private boolean inCall = false;
    private final Handler handler = new Handler();

    private final Runnable checkCurrentProfileRunnable = new Runnable() {
        @Override
        public void run() {
            boolean currentlyInCall = inCall;
        }
    };


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
        RESTART_INTENT = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        setContentView(R.layout.main);
        // Assigned before the flow-screen checks below, so the static reference is live while the
        // rest of onCreate runs.
        instance = this;

        PulsateUtil.getInstance().startPulsateSessionForAlias(this, false);
        // Reports to the pulsate session whether any recent call exists.
        checkRecents();

        TescoApplication.setSupportedVarients(getApplicationContext());
        // Closes any sign-up or login screens still open so Back does not return to them. Closing
        // the confirmation, activation, card-found or add-card screen also marks the config as
        // updated; the splash and terms screens do not.
        if (SplashActivity.getInstance() != null) {
            SplashActivity.getInstance().finishActivity();
        }

        if (ConfirmationActivity.getInstance() != null) {
            Settings.setConfigUpdated(true);
            ConfirmationActivity.getInstance().finishActivity();
        }

        if (ActivationActivity.getInstance() != null) {
            Settings.setConfigUpdated(true);
            ActivationActivity.getInstance().finishActivity();
        }
        if (CardFoundActivity.getInstance() != null) {
            Settings.setConfigUpdated(true);
            CardFoundActivity.getInstance().finishActivity();
        }
        if (AddCardActivity.getInstance() != null) {
            Settings.setConfigUpdated(true);
            AddCardActivity.getInstance().finishActivity();
        }
        if (TermsAndConditionsActivity.getInstance() != null) {
            TermsAndConditionsActivity.getInstance().finishActivity();
        }

        setNavDrawer();

        // Any exception from push registration or the heartbeat alarm is dropped so the rest of
        // startup still runs.
        try {
            GCMUtils.checkGCMRegistration(this, false);
            GcmHeartbeatSender gcmHeartbeatSender = new GcmHeartbeatSender();
            gcmHeartbeatSender.setAlarm(this);

        } catch (Exception e) {

        }

        checkTescoClubCardRegistration();

        // A message passed by the login step is shown once the main screen exists.
        if (getIntent().getSerializableExtra("loginServerMessage") != null) {
            LoginServerMessage loginServerMessage = (LoginServerMessage) getIntent().getSerializableExtra("loginServerMessage");
            loginServerMessage.showMessage(this);
        }

        // A fresh start uses the stored startup screen; after a recreation the saved tab index is
        // used if present.
        if (savedInstanceState == null) {
            setInitialNavigationPage();
        } else {
            if (savedInstanceState.containsKey("currentPage")) {
                setNavigationPageOnConfigChange(savedInstanceState.getInt("currentPage"));
            } else {
                setInitialNavigationPage();
            }
        }


        // Runs after the first page is chosen, so a deep link's tab switch replaces it.
        checkIntentForActions(getIntent());

        // Refreshes the supported-variant settings if any one of the four values is missing.
        if (Settings.getVarientLowestDenomination() == null || !Settings.getVarientPhoneNumberMayStartWithDiallingCodeIsSet() || !Settings.getIMTUVariantValueSet() || Settings.getVarientMiPayMerchantId() == null) {
            new UpdateSupportedVarients(this).execute();
        }

       TextView miPayInTestModeTextField = (TextView) findViewById(R.id.miPayInTestMode);
       TextView apiInTestModeTextField = (TextView) findViewById(R.id.apiInTestMode);
        // Shows a banner when the payment or web service URL contains "test" in any case.
        if (TopupActivity.MIPAY_URL.toLowerCase().contains("test")) {
            miPayInTestModeTextField.setVisibility(View.VISIBLE);
        }
        if (Settings.getURLWebServices().toLowerCase().contains("test")) {
            apiInTestModeTextField.setVisibility(View.VISIBLE);
        }


        if (Settings.getUserSettingsNeedSyncing()) {
            new UserSettingSyncTask().execute();
        }
    }

    /**
     * Reads only the "cli" column, newest first, and passes on just whether at least one row came
     * back. The finally block closes the cursor even if reading a row throws.
     */
    private void checkRecents() {
        List<RecentCall> allRecentCalls = new ArrayList<>();
        Cursor recentCalls = getApplicationContext().getContentResolver().query(
                CallingCard.RecentCalls.CONTENT_URI,
                new String[]{"cli"}, null, null,
                "time DESC"
        );
        try {
            while (recentCalls.moveToNext()) {
                RecentCall call = new RecentCall();
                call.setCli(recentCalls.getString(recentCalls.getColumnIndex("cli")));
                allRecentCalls.add(call);
            }
        } finally {
            recentCalls.close();
        }
        PulsateUtil.getInstance().attrCallMade(allRecentCalls.size() > 0);
    }

    /**
     * With hasUADeepLink set, the path is matched against a fixed set of routes: most are compared
     * ignoring case, while /offers, /rate_app and /helpandsupport must match exactly, and an
     * unknown or null path does nothing. Without a deep link, a number passed from the dialer
     * starts a call.
     */
    private void checkIntentForActions(Intent intent) {
        Intent intentUA = intent;
        boolean hasDeepLink = intentUA.getBooleanExtra("hasUADeepLink", false);
        if (hasDeepLink) {
            String uaDeepLinkUri = intentUA.getStringExtra("uaDeepLinkUri");

            if (uaDeepLinkUri != null && uaDeepLinkUri.equalsIgnoreCase("/contacts")) {
                TabNavigationFragment tabbar = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
                // Switches only when the tab is not already shown, so the current pane is not
                // rebuilt.
                if (tabbar.getCurrentPage() != NavigationPage.CONTACTS.getNumericType()) {
                    tabbar.switchContentPaneInitial(NavigationPage.CONTACTS);
                }
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equalsIgnoreCase("/invite")) {
                Intent i = new Intent(MainActivity.this, SelectMultiplePhoneNumsActivity.class);
                startActivity(i);
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equalsIgnoreCase("/recents")) {
                TabNavigationFragment tabbar = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
                if (tabbar.getCurrentPage() != NavigationPage.RECENTS.getNumericType()) {
                    tabbar.switchContentPaneInitial(NavigationPage.RECENTS);
                }
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equalsIgnoreCase("/settings")) {
                Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(i);
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equalsIgnoreCase("/account")) {
                TabNavigationFragment tabbar = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
                if (tabbar.getCurrentPage() != NavigationPage.ACCOUNT.getNumericType()) {
                    tabbar.switchContentPaneInitial(NavigationPage.ACCOUNT);
                }
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equalsIgnoreCase("/promo_code")) {
                Intent i = new Intent(MainActivity.this, RedeemPromoCodeActivity.class);
                startActivity(i);
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equalsIgnoreCase("/keypad")) {
                TabNavigationFragment tabbar = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
                if (tabbar.getCurrentPage() != NavigationPage.KEYPAD.getNumericType()) {
                    tabbar.switchContentPaneInitial(NavigationPage.KEYPAD);
                }
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equalsIgnoreCase("/topup")) {
                TabNavigationFragment tabbar = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
                // If the account tab is not shown, a flag asks the account screen to open top-up
                // when it appears. If it is already shown, addCredit is called on the fragment
                // found by the account tag, and nothing happens if none is found.
                if (tabbar.getCurrentPage() != NavigationPage.ACCOUNT.getNumericType()) {
                    Settings.setShowTopupOnAccountScreen(true);
                    tabbar.switchContentPaneInitial(NavigationPage.ACCOUNT);
                } else {
                    AccountsFragment f = (AccountsFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.account));
                    if (f != null) {
                        f.addCredit();
                    }
                }
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equalsIgnoreCase("/rates")) {
                TabNavigationFragment tabbar = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
                if (tabbar.getCurrentPage() != NavigationPage.RATES.getNumericType()) {
                    tabbar.switchContentPaneInitial(NavigationPage.RATES);
                }
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equals("/offers")) {
                TabNavigationFragment tabbar = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
                if (tabbar.getCurrentPage() != NavigationPage.RATES.getNumericType()) {
                    // Same idea as /topup, but when the rates tab is already shown, nothing
                    // further is done.
                    Settings.setShowOffersOnRatesScreen(true);
                    tabbar.switchContentPaneInitial(NavigationPage.RATES);
                }
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equals("/rate_app")) {
                final String appPackageName = getPackageName();
                try {
                    // Tries the store app's market scheme first; if no app handles it, the web
                    // listing opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } else if (uaDeepLinkUri != null && uaDeepLinkUri.equals("/helpandsupport")) {
                Intent i = new CustomerSupportActivity.IntentBuilder(this)
                        .withTitle("Help and Support")
                        .withMessage(0)
                        .build();
                startActivity(i);
            }
        } else {
            if (intent.getBooleanExtra("hasPhoneFromDialer", false)) {
                String numberFromDialer = intent.getStringExtra("numberFromDialer");

                if (numberFromDialer != null) {
                    // The call goes through the static instance and is tagged as coming from the
                    // keypad.
                    new CallDirectionHelper(MainActivity.getInstance()).setDestination(numberFromDialer).setCallFrom(CallFrom.KEYPAD).makeCall();
                }

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TabNavigationFragment tabbar = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
        // The saved index is read back in onCreate by setNavigationPageOnConfigChange.
        outState.putInt("currentPage", tabbar.getCurrentPage());
    }

    private void setNavDrawer() {
        ActionBar actionBar = getSupportActionBar();
        int layoutId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // Hides the up arrow but keeps the home button enabled, with a transparent icon and a
        // left-arrow indicator.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setHomeAsUpIndicator(R.drawable.arrow_left);
    }

    private void setNavigationPageOnConfigChange(int index) {
        // A pending startup screen other than KEYPAD wins over the restored tab; for example, a
        // saved RECENTS with a stored ACCOUNT shows ACCOUNT. The setting is then reset to KEYPAD,
        // so the override applies only once.
        NavigationPage pageToShow = NavigationPage.getTypeForInt(index);

        if (Settings.getScreenToShowOnStartup() != NavigationPage.KEYPAD) {
            pageToShow = Settings.getScreenToShowOnStartup();
        }

        switch (pageToShow) {
            case KEYPAD:
                showDialer();
                break;
            case CONTACTS:
                showContactsTab();
                break;
            case ACCOUNT:
                showAccountTab();
                break;
            case RECENTS:
                showRecentsTab();
                break;
            case MESSAGES:
                showMessagesTab();
                break;
            case RATES:
                showRatesTab();
                break;
            default:
                showDialer();
                break;
        }

        Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
    }

    private void setInitialNavigationPage() {
        NavigationPage pageToShow = NavigationPage.KEYPAD;
        // Each branch maps the stored page to its tab, and any page without its own branch, such
        // as RATES, falls to the dialer. Resetting the setting afterwards makes it a one-time
        // choice.
        pageToShow = Settings.getScreenToShowOnStartup();

        if (pageToShow == NavigationPage.KEYPAD) {
            showDialer();
        } else if (pageToShow == NavigationPage.ACCOUNT) {
            showAccountTab();
        } else if (pageToShow == NavigationPage.RECENTS) {
            showRecentsTab();
        } else if (pageToShow == NavigationPage.CONTACTS) {
            showContactsTab();
        } else if (pageToShow == NavigationPage.MESSAGES) {
            showMessagesTab();
        } else {
            showDialer();
        }

        Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
    }

    /**
     * checkTescoClubCardRegistration
     * <p/>
     * When a user updates their app to see if they have a club card ready to be registered
     * <p/>
     * void
     */
    private void checkTescoClubCardRegistration() {
        // The shown flag is saved before the dialog appears, so the prompt is offered at most once
        // even if it is dismissed without a choice.
        if (!Settings.isClubCardEntryShown() && !Settings.isClubCardRegistered()) {
            Settings.setClubCardEntryShown();
            MessageBox message = new MessageBox(MainActivity.this)
                    .withMessage(R.string.enter_club_card_app_update);

            message.setPositiveButton(getString(R.string.add_now), new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(getApplicationContext(), ClubCardActivity.class);
                    MainActivity.this.startActivity(i);
                }
            });

            message.setNegativeButton(getString(R.string.cancel), new Runnable() {
                @Override
                public void run() {
                    Settings.setTescoClubCard(null);
                }
            });

            message.show();

        }

        // A club card is stored but not yet registered, so register it now
        if (!Settings.isClubCardRegistered() && Settings.getTescoClubCard() != null) {
            // Kept in a field so onPause can cancel it if it is still running.
            clubCardRequest = new ClubCardTask(this);
            clubCardRequest.execute();
        }
    }

    /**
     * checkClubCardError
     * <p/>
     * Show an error on the club card registration
     */
    private void checkClubCardError() {
        // The error flag is cleared before the dialog, so each failure is reported once.
        if (Settings.isClubCardRegistrationError()) {
            Settings.setClubCardRegistrationError(false);
            MessageBox message = new MessageBox(MainActivity.this)
                    .withMessage(R.string.club_card_request_error);

            message.setPositiveButton(getString(R.string.change_number_button), new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(getApplicationContext(), ClubCardActivity.class);
                    MainActivity.this.startActivity(i);
                }
            });
            message.setNegativeButton(getString(R.string.dont_change_number_button), new Runnable() {
                @Override
                public void run() {
                    Settings.setTescoClubCard(null);
                }
            });

            message.show();
        }
    }

    /**
     * Schedules the stored relaunch intent one second ahead, then ends the process with status 2;
     * the alarm then starts the app again.
     */
    public void restartApp() {
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, RESTART_INTENT);
        System.exit(2);

    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Resets the startup screen and then switches to the requested page once.
        if (showThisPageOnResume != null) {
            Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
            TabNavigationFragment tabNavigation = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
            tabNavigation.switchContentPaneInitial(showThisPageOnResume);
            showThisPageOnResume = null;
        }

    }

    private void displayRateDialog() {
        rateDialog = RateDialog.newInstance();
        rateDialog.setRateDialogCallback(new RateDialog.RateDialogCallback() {
            @Override
            public void onRate() {
                // Marks the app as rated before opening the listing; the store is opened only when
                // Play services are not reported missing.
                Settings.setAppRated(true);
                // open the store listing
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainActivity.this.getApplicationContext())
                        != ConnectionResult.SERVICE_MISSING) {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getApplicationContext().getPackageName()));
                    MainActivity.this.startActivity(rateIntent);
                }
            }

            @Override
            public void onReview() {
                Settings.setAppRated(true);
                // open email chooser with the review intent
                startActivity(
                        Intent.createChooser(RateAppUtils.createReviewIntent(MainActivity.this),
                                "Send Email")
                );
            }

            @Override
            public void onCancel() {
                // set last rate date
                RateAppUtils.setLastRateDate();
            }
        });
        rateDialog.show(getSupportFragmentManager(), "rate dialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RateAppUtils.isAppReadyToRate(this)) {
            // The timer fires 1.5 s later and hands the dialog check to the main thread. onPause
            // cancels the timer, so a screen that is left quickly never shows it.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Shows a new dialog unless one already exists and is visible.
                    runOnUiThread(() -> {
                        if (rateDialog != null) {
                            if (!rateDialog.isVisible()) {
                                displayRateDialog();
                            }
                        } else {
                            displayRateDialog();
                        }
                    });
                }
            }, 1500L);
        }

        // Shows the stored balance right away, before any login can update it.
        setBalance(Settings.getBalance());
        inCall = false;
        // Logs in when the pause flag, a balance-update request or a pending full sync asks for
        // it. The first two flags are cleared before the task starts so they do not trigger again.
        // The login is silent, delayed by 500 ms, and requests a full sync when one is pending.
        if (needsToMakeLogin || Settings.getLoginForBalanceUpdate() || Settings.getFullSyncNeededOnNextLogin()) {
            Settings.setLoginForBalanceUpdate(false);
            needsToMakeLogin = false;
            LoginTask loginTask = new LoginTask(MainActivity.this);

            loginTask.setDelay(500);
            loginTask.setSilent();
            if (Settings.getFullSyncNeededOnNextLogin()) {
                loginTask.setFullSync();
            }
            loginTask.execute();
        } else {
            // Only a resume without a login marks this screen as in front and checks for club card
            // errors.
            inMain = true;
            checkClubCardError();
            AdjustHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
        stopProfileCheckRunnable();
        inMain = false;
        // Forces a silent login on the next resume.
        setNeedsToMakeLogin();

        // Cancels the club card task only while it is still running.
        if (clubCardRequest != null && clubCardRequest.getStatus() != AsyncTask.Status.FINISHED) {
            clubCardRequest.cancel(true);
        }
        AdjustHelper.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so balance broadcasts update the tab
        // bar only while the screen is started.
        balanceChangedListener = new BalanceChangedListener();
        IntentFilter balanceChangedIntentFilter = new IntentFilter(Constants.BALANCE_CHANGED_INTENT);
        registerReceiver(balanceChangedListener, balanceChangedIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (balanceChangedListener != null) {
            unregisterReceiver(balanceChangedListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 789 is handled here; it covers the CALL_PHONE request, and other codes
        // go to the default handling.
        if (requestCode != 789) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // When granted, the call that was waiting for the permission is retried; otherwise the
        // denial is handled for CALL_PHONE.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            TescoApplication.from(this).retryCallAfterPermissionRequest(this);
        } else {
            PermissionUtils.parsePermissionDenial(this, Manifest.permission.CALL_PHONE, false);
        }

    }

    /****
     * Helper methods to GoTo specific fragments
     *
     */
    public void showAccountTab() {
        // Each show helper switches the tab bar found by R.id.tabBar to one page; the tab bar must
        // already be attached.
        TabNavigationFragment tabNavigation = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
        tabNavigation.switchContentPaneInitial(NavigationPage.ACCOUNT);
    }

    public void showMessagesTab() {
        TabNavigationFragment tabNavigation = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
        tabNavigation.switchContentPaneInitial(NavigationPage.MESSAGES);
    }

    public void showRatesTab() {
        TabNavigationFragment tabNavigation = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
        tabNavigation.switchContentPaneInitial(NavigationPage.RATES);
    }

    public void showDialer() {
        TabNavigationFragment tabNavigation = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
        tabNavigation.switchContentPaneInitial(NavigationPage.KEYPAD);
    }


    public void showRecentsTab() {
        TabNavigationFragment tabNavigation = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
        tabNavigation.switchContentPaneInitial(NavigationPage.RECENTS);
    }


    public void showContactsTab() {
        TabNavigationFragment tabNavigation = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
        tabNavigation.switchContentPaneInitial(NavigationPage.CONTACTS);
    }

    /**
     * True from a resume that skipped the login until the next pause.
     */
    public boolean getInMain() {
        return inMain;
    }

    public static MainActivity getInstance() {
        return instance;
    }

    public void setNeedsToMakeLogin() {
        needsToMakeLogin = true;
    }

    public void unsetNeedsToMakeLogin() {
        needsToMakeLogin = false;
    }

    public void setBalance(String balance) {
        TabNavigationFragment tabNavigation = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabBar);
        tabNavigation.setBalance(balance);
    }

    public void stopProfileCheckRunnable() {
        handler.removeCallbacks(checkCurrentProfileRunnable);
    }


    /**
     * Ignores the broadcast's contents and rereads the balance from Settings.
     */
    public class BalanceChangedListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.setBalance(Settings.getBalance());
        }
    }


    @Override
    public void onNewIntent(Intent intent) {

        try {
            // Any exception from handling the new intent is ignored, so a bad deep link does not
            // close the screen.
            checkIntentForActions(intent);
        } catch (Exception e) {
        }
    }

}
