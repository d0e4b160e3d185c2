/*
 * Connects the app to an in-app messaging and analytics SDK through one lazily created instance
 * that wraps the manager returned by PulsateFactory. It starts user sessions, sends user
 * attributes and named events, and exposes the inbox feed as an RxJava Observable. After
 * startPulsateSessionForAlias succeeds, the instance registers itself for unread-count updates.
 * From then on, onUnreadCountUpdate keeps a badge flag and the last count in Settings and notifies
 * every IconBadgeChangeListener. hasNew, startFeed and startFeedAt read or clear that same flag.
 * Several attribute helpers use Settings as a counter or one-time latch, so an attribute is sent
 * only when its condition is met.
 */
package main.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;

import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUnreadCountUpdateListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.tesco.callingcard.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import main.Settings;
import main.activities.CustomerSupportActivity;

public class PulsateUtil implements IPulsateUnreadCountUpdateListener {

    /**
     * Attribute keys passed to attr. ATTR_FAILED_CALL_X3, ATTR_CALL_MADE, ATTR_TOPPED_UP,
     * ATTR_PHONE_NUMBER_STORED and ATTR_MIGRATED also serve as Settings keys for the local counter
     * or latch behind them.
     */
    public static String ATTR_FEED_OPEN = "feed_open";
    public static String ATTR_AUTO_TOPUP = "auto_topup";
    public static String ATTR_CALLING_CARD_NUMBER = "calling_card_number";
    public static String ATTR_CREDIT_CARD_STORED = "credit_card_stored";
    public static String ATTR_PHONE_NUMBER = "phone_number";
    public static String ATTR_MARKETING_OPTIN = "Marketing_Optin";
    public static String ATTR_LAST_CALLED_NUMBER = "Last_called_number";
    public static String ATTR_LAST_CALLED_DURATION = "Last_called_duration";
    public static String ATTR_FAILED_CALL_X3 = "failed_call_x3";
    public static String ATTR_ACCOUNT_BALANCE = "account_balance";
    public static String ATTR_CALL_MADE = "call_made";
    public static String ATTR_TOPPED_UP = "topped_up";
    public static String ATTR_PHONE_NUMBER_STORED = "phone_number_stored";
    public static String ATTR_CALL_TYPE = "call_type";
    public static String ATTR_MIGRATED = "migrated";

    /**
     * Event names passed to event. EVENT_TOPUP_SUCCESS is also the Settings key under which
     * checkAndUpdateTopup stores the last seen balance.
     */
    public static String EVENT_TOPUP_SUCCESS = "topup_success";
    public static String EVENT_TOPUP_FAIL = "topup_fail";
    public static String TRANSFER_CREDIT_SUCCESS = "transfer_credit_success";
    public static String TRANSFER_CREDIT_FAIL = "transfer_credit_fail";
    public static String REFER_FIREND_SUCCESS = "refer_friend_success";
    public static String REFER_FRIEND_FAIL = "refer_friend_fail";
    public static String EVENT_SEND_SMS_SUCCESS = "send_SMS_success";
    public static String EVENT_SEND_SMS_FAIL = "send_SMS_fail";
    public static String EVENT_SEND_SMS_SUCCESS_DEST = "send_SMS_success_";
    public static String EVENT_SEND_SMS_FAIL_DEST = "send_SMS_fail_";
    public static String EVENT_CALL_SUCCESS = "call_success";
    public static String EVENT_CALL_SUCCESS_DEST = "call_success_";
    public static String EVENT_CALL_FAIL = "call_fail";
    public static String EVENT_CALL_FAIL_DEST = "call_fail_";
    public static String EVENT_REGISTER = "Register";
    public static String EVENT_FREE_CREDIT_SUCCESS = "free_credit_success";
    public static String EVENT_FREE_CREDIT_FAIL = "free_credit_fail";

    /**
     * Settings keys for the unread badge: a boolean that says whether to show it, and the last
     * unread count reported by the SDK.
     */
    public static String SETTINGS_PULSATE_SHOW_BADGE = "SETTINGS_PULSATE_SHOW_BADGE";
    public static String SETTINGS_PULSATE_NOTIF_COUNT = "SETTINGS_PULSATE_NOTIF_COUNT";

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static PulsateUtil instance;

    /**
     * A LinkedList allows duplicates, so a listener added twice is notified twice per update.
     */
    private LinkedList<IconBadgeChangeListener> iconBadgeChangeListeners = new LinkedList<>();

    public static PulsateUtil getInstance() {
        if (instance == null) {
            instance = new PulsateUtil();
        }
        return instance;
    }

    /**
     * Asks the factory on every call instead of caching the manager, so each helper below goes
     * through this method.
     */
    public IPulsateManager getPulsate() {
        return PulsateFactory.getInstance();
    }

    private PulsateUtil() {
    }

    public void addListener(IconBadgeChangeListener listener) {
        iconBadgeChangeListeners.add(listener);
    }

    /**
     * Skips null entries and swallows any exception from a listener, so one failing listener does
     * not stop the rest from being notified.
     */
    private void notifyListeners() {
        for (IconBadgeChangeListener listener : iconBadgeChangeListeners) {
            if (listener != null) {
                try {
                    listener.onIconBadgeStateChanged();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Observable.create runs the lambda once per subscription, so each subscriber triggers its own
     * feed request. A successful request emits exactly one list, then completes, and a failed
     * request is forwarded as onError.
     */
    public Observable<ArrayList<PulsateInboxItemCard>> getFeed() {
        return Observable.create(emitter -> getPulsate().getFeed(1, new IPulsateValueListener<PulsateFeedState>() {
            @Override
            public void onSuccess(PulsateFeedState pulsateFeedState) {
                List<PulsateInboxItem> mInboxItems = pulsateFeedState.mInboxItems;
                ArrayList<PulsateInboxItemCard> cards = new ArrayList<>();
                // Only card items are kept. Other inbox item types are dropped, so the emitted
                // list can be empty even when the inbox is not.
                for (PulsateInboxItem mInboxItem : mInboxItems) {
                    if (mInboxItem instanceof PulsateInboxItemCard) {
                        PulsateInboxItemCard card = (PulsateInboxItemCard) mInboxItem;
                        cards.add(card);
                    }
                }
                emitter.onNext(cards);
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                emitter.onError(e);
            }
        }));
    }

    /**
     * Starts a session without an alias. The only success action is turning off initials avatars,
     * and errors are ignored.
     */
    public void startPulsateSession() {
        getPulsate().startPulsateSession(new IPulsateRequestListener() {
            @Override
            public void onSucess() {
                getPulsate().useInitialsForUserAvatar(false);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    public void startPulsateSessionForAlias(Context context, boolean fromRegister) {
        // The inbox button and click handler are configured before the session starts, so they are
        // already in place once it succeeds.
        getPulsate().setNewThreadButtonEnabled(false);
        setFeedButton(context.getApplicationContext());

        // The alias is the CLI with every '+' removed, for example "+447700" becomes "447700". The
        // same value is used as the first name on success.
        String cli = Settings.getCLI().replace("+", "");
        getPulsate().startPulsateSessionForAlias(cli, new IPulsateRequestListener() {
            @Override
            public void onSucess() {
                getPulsate().updateFirstName(cli);
                getPulsate().useInitialsForUserAvatar(false);
                // Registering here is what starts onUnreadCountUpdate calls. Until a session
                // succeeds, the badge state in Settings does not change.
                getPulsate().setUnreadCountUpdateListener(PulsateUtil.this);
                PulsateUtil.getInstance().attrPhoneNumber(Settings.getCLI());
                PulsateUtil.getInstance().attrPhoneNumberStored(true);
                PulsateUtil.getInstance().attrCallingCardNumber(Settings.getPAN());

                if (fromRegister) {
                    PulsateUtil.getInstance().eventRegister();
                }
                PulsateUtil.getInstance().pulsatePushNotifications(Settings.getMarketingOptIn());

                // If the app has updated set migrated attribute
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    int versionCode = pInfo.versionCode;

                    // A saved code of 0 is treated as nothing saved yet, so the first run reports
                    // false. A saved 41 with a current 42 reports true. attrMigrated latches, so
                    // only its first call ever has an effect.
                    if (Settings.getSavedVersionCode() != 0 && Settings.getSavedVersionCode() != versionCode) {
                        PulsateUtil.getInstance().attrMigrated(true);
                    } else {
                        PulsateUtil.getInstance().attrMigrated(false);
                    }
                    // Saving the current code makes the next start compare against this version.
                    Settings.saveVersionCode(versionCode);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("sdf", "sdf");
            }
        });
    }

    /**
     * Receives the application context. Starting an activity from a non-activity context requires
     * FLAG_ACTIVITY_NEW_TASK, which is why that flag is set before startActivity.
     */
    private void setFeedButton(Context context) {
        View.OnClickListener mFeedClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent customerSupportActivity = new CustomerSupportActivity.IntentBuilder(context)
                        .withTitle(context.getString(R.string.help))
                        .build();

                customerSupportActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(customerSupportActivity);
            }
        };

        getPulsate().setOnInboxRightButtonClickListener(mFeedClickListener);
    }

    /**
     * Keeps the marketing opt-in attribute and the SDK push setting in step by always setting both
     * from one flag.
     */
    public void pulsatePushNotifications(boolean bool) {
        attrMarketingOptin(bool);
        getPulsate().setPushNotificationEnabled(bool);
    }

    @Override
    public void onUnreadCountUpdate(int count) {
        // Compares the new count with the stored one. From 2 to 3, the badge is set to show and 3
        // is stored. From 3 to 1, the badge is hidden and 1 is stored. An equal count changes
        // nothing, but listeners are still notified.
        int savedCount = Settings.getInt(SETTINGS_PULSATE_NOTIF_COUNT);
        if (count < savedCount) {
            Settings.setBoolean(SETTINGS_PULSATE_SHOW_BADGE, false);
            Settings.setInt(SETTINGS_PULSATE_NOTIF_COUNT, count);
        } else if (count > savedCount) {
            Settings.setBoolean(SETTINGS_PULSATE_SHOW_BADGE, true);
            Settings.setInt(SETTINGS_PULSATE_NOTIF_COUNT, count);
        }
        notifyListeners();
    }

    /**
     * Clears the badge flag before opening the feed, so hasNew returns false once the user has
     * seen it.
     */
    public void startFeed() {
        Settings.setBoolean(SETTINGS_PULSATE_SHOW_BADGE, false);
        attrFeedOpen(true);
        getPulsate().showFeed();
    }

    public void startFeedAt(PulsateInboxItemCard card) {
        Settings.setBoolean(SETTINGS_PULSATE_SHOW_BADGE, false);
        attrFeedOpen(true);
        getPulsate().handleFeedClick(card, 2);
    }

    public boolean hasNew() {
        return Settings.getBoolean(SETTINGS_PULSATE_SHOW_BADGE);
    }

    private void event(String event) {
        getPulsate().createEvent(event);
    }

    public void eventFreeCreditSuccess() {
        AdjustHelper.trackEventFromPulsateUtils(AdjustHelper.ADJUST_TOKEN_FREE_CRED_SUCC);
        event(EVENT_FREE_CREDIT_SUCCESS);
    }

    public void eventFreeCreditFail() {
        event(EVENT_FREE_CREDIT_FAIL);
    }

    public void eventCallSuccess() {
        AdjustHelper.trackEventFromPulsateUtils(AdjustHelper.ADJUST_TOKEN_CALL_SUCC);
        event(EVENT_CALL_SUCCESS);
    }

    public void eventRegister() {
        event(EVENT_REGISTER);
    }

    /**
     * Appends the numeric country code found for the destination to the event name. A match with
     * code 44 yields "call_success_44".
     */
    public void eventCallSuccessDest(String destination, Context context) {
        String code = String.valueOf(RateUtils.findMobileOrLandlineCodeMatchForCli(context, ContactUtils.prepareNumber(context, destination).getPhoneNumberWithoutPlus()).countryCode);
        event(EVENT_CALL_SUCCESS_DEST + code);
    }

    public void eventCallFail() {
        event(EVENT_CALL_FAIL);
    }

    public void eventCallFailDest(String destination, Context context) {
        String code = String.valueOf(RateUtils.findMobileOrLandlineCodeMatchForCli(context, ContactUtils.prepareNumber(context, destination).getPhoneNumberWithoutPlus()).countryCode);
        event(EVENT_CALL_FAIL_DEST + code);
    }

    /**
     * The first call finds no stored balance (the Float.MIN_VALUE default), so it uses the new
     * balance, which makes the difference 0 and sends no event. After that, a rise of at least 2,
     * such as 5.0 to 7.5, counts as a top-up. The balance is stored as a float every time.
     */
    public void checkAndUpdateTopup(Double newBalance) {
        Double savedBalance = (double) Settings.getFloat(EVENT_TOPUP_SUCCESS, Float.MIN_VALUE);
        if (savedBalance == Float.MIN_VALUE) {
            savedBalance = newBalance;
        }

        if (newBalance - savedBalance >= 2) {
            eventTopupSuccess();
        }
        Settings.setFloat(EVENT_TOPUP_SUCCESS, newBalance.floatValue());
    }

    public void eventTopupSuccess() {
        AdjustHelper.trackEventFromPulsateUtils(AdjustHelper.ADJUST_TOKEN_TOPUP);
        event(EVENT_TOPUP_SUCCESS);
    }

    public void eventTopupFail() {
        event(EVENT_TOPUP_FAIL);
    }

    public void eventTransferCreditSuccess() {
        event(TRANSFER_CREDIT_SUCCESS);
    }

    public void eventTransferCreditFail() {
        event(TRANSFER_CREDIT_FAIL);
    }

    public void eventReferFriendSuccess() {
        AdjustHelper.trackEventFromPulsateUtils(AdjustHelper.ADJUST_TOKEN_REF_FRIEND_SUCC);
        event(REFER_FIREND_SUCCESS);
    }

    public void eventReferFriendFail() {
        event(REFER_FRIEND_FAIL);
    }

    public void eventSendSmsSuccess() {
        AdjustHelper.trackEventFromPulsateUtils(AdjustHelper.ADJUST_TOKEN_SEND_SMS_SUCC);
        event(EVENT_SEND_SMS_SUCCESS);
    }

    public void eventSendSmsFail() {
        event(EVENT_SEND_SMS_FAIL);
    }

    public void eventSendSmsSuccess(String destination, Context context) {
        String code = String.valueOf(ContactUtils.getCountryCodeForCli(destination, context));
        event(EVENT_SEND_SMS_SUCCESS + code);
    }

    public void eventSendSmsFail(String destination, Context context) {
        String code = String.valueOf(ContactUtils.getCountryCodeForCli(destination, context));
        event(EVENT_SEND_SMS_FAIL + code);
    }

    /**
     * Each overload forwards the key and typed value unchanged to the SDK's createAttribute, which
     * picks the matching overload by value type.
     */
    private void attr(String key, String value) {
        getPulsate().createAttribute(key, value);
    }

    private void attr(String key, int value) {
        getPulsate().createAttribute(key, value);
    }

    private void attr(String key, float value) {
        getPulsate().createAttribute(key, value);
    }

    private void attr(String key, boolean value) {
        getPulsate().createAttribute(key, value);
    }

    private void attr(String key, Date value) {
        getPulsate().createAttribute(key, value);
    }

    public void attrCallType(String call_type) {
        attr(ATTR_CALL_TYPE, call_type);
    }

    public void attrPhoneNumber(String phoneNumber) {
        // Strips every '+' so the stored number matches the plus-free alias used for the session.
        phoneNumber = phoneNumber.replace("+", "");
        attr(ATTR_PHONE_NUMBER, phoneNumber);
    }

    public void attrAutoTopup(boolean autotopup) {
        attr(ATTR_AUTO_TOPUP, autotopup);
    }

    public void attrCallingCardNumber(String callingCardNumber) {
        attr(ATTR_CALLING_CARD_NUMBER, callingCardNumber);
    }

    public void attrCreditCardStored() {
        attr(ATTR_CREDIT_CARD_STORED, true);
    }

    private static Date stringToDate(String expdate) {
        String month = expdate.substring(0, 2);
        String year = expdate.substring(2, 4);
        return new GregorianCalendar(Integer.parseInt("20" + year), Integer.parseInt(month) - 1, 1).getTime();
    }

    public void attrMarketingOptin(boolean bool) {
        attr(ATTR_MARKETING_OPTIN, bool);
    }

    public void attrLastCalledNumber(String lastCalledNumber) {
        attr(ATTR_LAST_CALLED_NUMBER, lastCalledNumber);
    }

    public void attrLasetCalledDuration(Float lastCalledDuration) {
        // intValue truncates toward zero, so 12.9 seconds is sent as 12.
        attr(ATTR_LAST_CALLED_DURATION, lastCalledDuration.intValue());
    }

    /**
     * A failure count is kept in Settings. The third consecutive failure and every later one send
     * true. A success resets the count to 0 and sends false, so 2 failures, then 1 success, then 2
     * failures never send true.
     */
    public void attrFailedCallX3(boolean success) {
        if (!success) {
            Settings.setInt(ATTR_FAILED_CALL_X3, Settings.getInt(ATTR_FAILED_CALL_X3) + 1);

            if (Settings.getInt(ATTR_FAILED_CALL_X3) >= 3) {
                attr(ATTR_FAILED_CALL_X3, true);
            }
        } else {
            Settings.setInt(ATTR_FAILED_CALL_X3, 0);
            attr(ATTR_FAILED_CALL_X3, false);
        }
    }

    public void attrAccountBalance(float accountBalance) {
        attr(ATTR_ACCOUNT_BALANCE, accountBalance);
    }

    /**
     * Acts as a one-time latch: the first call sets the Settings flag whatever its argument. If
     * that first call passes false, no later call sends the attribute. attrToppedUp,
     * attrPhoneNumberStored and attrMigrated follow the same pattern.
     */
    public void attrCallMade(boolean firstCall) {
        if (Settings.getBoolean(ATTR_CALL_MADE)) {
            return;
        }
        if (firstCall) {
            attr(ATTR_CALL_MADE, true);
        }
        Settings.setBoolean(ATTR_CALL_MADE, true);
    }

    public void attrToppedUp(boolean firstTopup) {
        if (Settings.getBoolean(ATTR_TOPPED_UP)) {
            return;
        }
        if (firstTopup) {
            attr(ATTR_TOPPED_UP, true);
        }
        Settings.setBoolean(ATTR_TOPPED_UP, true);
    }

    public void attrPhoneNumberStored(boolean phoneNumberStored) {
        if (Settings.getBoolean(ATTR_PHONE_NUMBER_STORED)) {
            return;
        }
        if (phoneNumberStored) {
            attr(ATTR_PHONE_NUMBER_STORED, true);
        }
        Settings.setBoolean(ATTR_PHONE_NUMBER_STORED, true);
    }

    public void attrMigrated(boolean migrated) {
        if (Settings.getBoolean(ATTR_MIGRATED)) {
            return;
        }
        if (migrated) {
            attr(ATTR_MIGRATED, true);
        }
        Settings.setBoolean(ATTR_MIGRATED, true);
    }

    /**
     * Only true is ever sent. A false argument sends nothing, so the attribute is never reset
     * through this method.
     */
    public void attrFeedOpen(boolean bool) {
        if (bool) {
            attr(ATTR_FEED_OPEN, true);
        }
    }

    /**
     * Implemented by UI that shows the unread badge. It is called after each unread-count update,
     * and the implementation reads the current state through hasNew.
     */
    public interface IconBadgeChangeListener {
        void onIconBadgeStateChanged();
    }
}
