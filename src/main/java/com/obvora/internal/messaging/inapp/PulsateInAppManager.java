/*
 * Shows in-app messages over the current activity and removes them again, either as a small
 * snackbar-style bar or as a full-screen popup card. A message is stored with setInAppMessage and
 * shown by showInAppMessage, which also runs on every activity resume. showInAppMessage checks the
 * user's in-app setting, then posts to the UI thread; it takes the small path when the size string
 * contains "small" and the big path otherwise. The small path reads the display time from settings
 * and fills a CustomSnackbar from the message's front parts. The big path opens a PopupWindow and
 * builds one view per part with addViewToCard. Each path ends in dismissInAppMessage, which clears
 * the shared message, the visible flag and the popup, so every deferred step checks the message
 * for null again before using it.
 */
package com.obvora.internal.messaging.inapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.obvora.R;
import com.obvora.databinding.BigInAppMessageWhiteBinding;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateFrontAdmin;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateFrontAttr;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateFrontAttrEvents;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppFront;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateInAppManager extends PulsateBaseManager {

    /**
     * Source of the user data and the settings read before a message is shown.
     */
    private final PulsateDataManager mPulsateDataManager;
    /**
     * Handles call-to-action clicks for both message sizes.
     */
    private final PulsateUtils mPulsateUtils;

    /**
     * Message waiting to be shown or currently shown. Null means there is nothing to show;
     * dismissInAppMessage sets it back to null, and every posted or callback step checks for that
     * before using it.
     */
    private PulsateInAppNotification mPulsateInAppNotification = null;
    /**
     * Obtained from the application context in the constructor and reused for every card part
     * inflated.
     */
    private final LayoutInflater mLayoutInflater;
    /**
     * True while a snackbar or popup is on screen, and showInAppMessage returns at once while it
     * is set. The small path sets it in the snackbar's onShown callback; the big path sets it
     * right after the popup is shown.
     */
    private boolean mPopupvisible = false;
    /**
     * Popup of the latest big message. Only the big path assigns it, and dismissInAppMessage
     * closes it when it is non-null.
     */
    private PopupWindow mPopupWindow;

    //for testing
    public static String json = "{\"created_at\":1499957087,\"guid\":\"-UBQUdgq\",\"position\":\"top\",\"size\":\"large\",\"type\":\"corporate\",\"campaign_guid\":\"iWNKARNc\",\"allow_reply\":true,\"front\":[{\"type\":\"image\",\"position\":0,\"attrs\":[{\"name\":\"android9.jpg\",\"image_url\":\"https://images.example/system/mobile/app/campaign/parts/images/5967/875f/636f/6ed4/b212/0500/original/android9.jpg?1499957087\",\"width\":800,\"height\":400}]},{\"type\":\"headline\",\"position\":1,\"attrs\":[{\"text\":\"This is a test headline\",\"placeholder\":\"Grab your users attention\"}]},{\"type\":\"text\",\"position\":2,\"attrs\":[{\"text\":\"This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text This is a test text \",\"placeholder\":\"Add 1 or 2 extra lines to make your notification tempting to tap!\"}]},{\"type\":\"call_to_action\",\"position\":3,\"attrs\":[{\"label\":\"View More\",\"destination_type\":\"dismiss\",\"in_app_events\":null,\"destination\":null}]}]}";
    /**
     * Parsed by testSmallInApp: a small corporate message shown at the top, with an image-header
     * part and a deeplink call-to-action part.
     */
    public static String smallJson = "{\n" +
            "    \"created_at\": 1570455310,\n" +
            "    \"guid\": \"hYDyPbBd\",\n" +
            "    \"position\": \"top\",\n" +
            "    \"size\": \"small\",\n" +
            "    \"type\": \"corporate\",\n" +
            "    \"campaign_guid\": \"bNXYd17V\",\n" +
            "    \"allow_reply\": true,\n" +
            "    \"front\": [\n" +
            "      {\n" +
            "        \"type\": \"image_header_with_message\",\n" +
            "        \"position\": 0,\n" +
            "        \"attrs\": [\n" +
            "          {\n" +
            "            \"message\": \"Small In App Test\",\n" +
            "            \"layout\": \"\",\n" +
            "            \"in_app_events\": null,\n" +
            "            \"name\": \"androidimage.jpg\",\n" +
            "            \"image_url\": \"https://images.example/system/mobile/app/campaign/parts/images/5d9b/3f0e/636f/6eaa/ac6e/1500/original/androidimage.jpg?1570455310\",\n" +
            "            \"width\": 800,\n" +
            "            \"height\": 800\n" +
            "          }\n" +
            "        ]\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": \"call_to_action\",\n" +
            "        \"position\": 1,\n" +
            "        \"attrs\": [\n" +
            "          {\n" +
            "            \"destination_type\": \"deeplink\",\n" +
            "            \"in_app_events\": null,\n" +
            "            \"destination\": \"pulsate://settings/\",\n" +
            "            \"destination_app\": \"pulsate://settings/\"\n" +
            "          }\n" +
            "        ]\n" +
            "      }\n" +
            "    ]\n" +
            "  }";


    @Inject
    public PulsateInAppManager(Application application, PulsateDataManager pulsateDataManager, PulsateUtils pulsateUtils) {
        super(application);
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "PulsateInAppManager()");
        this.mPulsateDataManager = pulsateDataManager;
        this.mPulsateUtils = pulsateUtils;
        // The inflater comes from the application, not an activity, so it can be built before any
        // activity exists.
        this.mLayoutInflater = (LayoutInflater) mApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        registerApplicationLifeCallbacks();
    }

    @Override
    public void onApplicationStart() {}

    @Override
    public void onActivityResume(Activity activity) {
        // Every resume tries the display again, so a message stored while no activity was usable
        // appears on the next resumed activity. While one is on screen, the visible flag makes
        // this return early.
        showInAppMessage();
    }

    @Override
    public void onApplicationStop() {
        // The message is cleared here, not just hidden, so it is not shown again on the next
        // resume.
        dismissInAppMessage();
    }

    public void testSmallInApp() {
        // The flag is reset first so the test message shows even while another one is flagged
        // visible.
        mPopupvisible = false;
        // Parsed with the shared Gson instance into the same model that setInAppMessage takes.
        PulsateInAppNotification pulsateInAppNotification = PulsateUtils.getGson().fromJson(smallJson, PulsateInAppNotification.class);
        setInAppMessage(pulsateInAppNotification);
        showInAppMessage();
    }

    /**
     * Only stores the message, replacing any earlier one. Nothing appears until showInAppMessage
     * runs, either directly or on the next activity resume.
     */
    public void setInAppMessage(PulsateInAppNotification pulsateInAppNotification) {
        mPulsateInAppNotification = pulsateInAppNotification;
    }

    /**
     * The cheap guards run first: the method returns, logging the reason, when a message is
     * already visible, there is no activity, the activity is finishing or being recreated, or no
     * message is stored. Only after all of these pass does it read the user data.
     */
    public void showInAppMessage() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "showInAppMessage()");
        if (mPopupvisible) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "popupvisible");
            return;
        }

        // The activity is rechecked inside each callback below, because it can change while the
        // user data or the settings are being fetched.
        if (mCurrentActivity == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }
        //should not show when activity is being changed or finishing
        if (mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
            return;
        }

        if (mPulsateInAppNotification == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification == null");
            return;
        }

        // The subscription's Disposable is not kept, so a request in flight is not cancelled if
        // the message is dismissed first.
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserData) {

                // A user with in-app messages turned off keeps the stored message; it is neither
                // shown nor cleared.
                boolean inAppEnabled = pulsateUserData.isInAppEnabled;
                if (!inAppEnabled) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "!inAppEnabled");
                    return;
                }

                if (mCurrentActivity == null) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
                    return;
                }
                //should not show when activity is being changed or finishing
                if (mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
                    return;
                }

                // The activity's content view serves both as the snackbar's parent and as the
                // handle used to post onto the UI thread.
                Window window = mCurrentActivity.getWindow();
                View decorView = window.getDecorView();
                final ViewGroup viewGroup = decorView.findViewById(android.R.id.content);
                //show the message on the UI thread
                viewGroup.post(() -> {
                    if (mPulsateInAppNotification == null) {
                        //already dismissed
                        return;
                    }
                    // Any size string containing "small" gets the snackbar. Every other value,
                    // such as "large" in the sample JSON, opens the full-screen popup.
                    if (mPulsateInAppNotification.size.contains("small")) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification.size.contains(small)");
                        createSmallInApp(viewGroup);
                    } else {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification.size.contains(big)");
                        createBigInAppMessage();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only printed. The message stays stored and the flag stays false, so
                // the next resume tries again.
                e.printStackTrace();
            }
        });
    }

    /**
     * Checks the message and its parts, then reads the settings for the display time before
     * building the snackbar on the UI thread.
     */
    private void createSmallInApp(final ViewGroup viewGroup) {
        if (mPulsateInAppNotification == null || mPulsateInAppNotification.front == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification == null || mPulsateInAppNotification.front == null");
            return;
        }

        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettings) {
                // Rechecked because the settings arrive in a callback, after the checks made in
                // showInAppMessage.
                if (mCurrentActivity == null) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
                    return;
                }
                //should not show when activity is being changed or finishing
                if (mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
                    return;
                }

                mCurrentActivity.runOnUiThread(() -> {
                    int durationInSeconds = pulsateSettings.inAppDuration;
                    // Settings hold seconds and the snackbar takes milliseconds, so an
                    // inAppDuration of 5 gives 5000.
                    int inAppTimeInMillis = durationInSeconds * 1000; //transform to millis
                    // The message may have been dismissed between the settings callback and this
                    // runnable, so the snackbar is built and shown only if the message is still
                    // there.
                    if (mPulsateInAppNotification != null) {
                        createCustomSnackBar(viewGroup, inAppTimeInMillis).show();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the snackbar from the stored message's parts and returns it without showing it; the
     * caller shows it. The callback ties the snackbar's lifecycle to the manager's shared state.
     */
    private CustomSnackbar createCustomSnackBar(final ViewGroup viewGroup, final int inAppTimeInMillis) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "createSmallInAppViews()");

        // Any type containing "personal" gets the personal style; every other type, such as
        // "corporate", gets the corporate one.
        boolean isPersonalInAppNotification = mPulsateInAppNotification.type.contains("personal");

        BaseTransientBottomBar.BaseCallback baseCallback = new BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {

            @Override
            public void onDismissed(CustomSnackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                // Whatever dismisses the bar, the shared state is cleared here, so the same
                // message is not shown again on resume.
                dismissInAppMessage();
            }

            @Override
            public void onShown(CustomSnackbar transientBottomBar) {
                super.onShown(transientBottomBar);
                // The visible flag is set only once the bar is actually on screen, not when it is
                // built.
                mPopupvisible = true;
            }
        };

        final CustomSnackbar customSnackbar;
        if (isPersonalInAppNotification) {
            customSnackbar = CustomSnackbar.makePersonal(mApplication, viewGroup, inAppTimeInMillis, mPulsateInAppNotification.position, baseCallback);
        } else {
            customSnackbar = CustomSnackbar.makeCorporate(mApplication, viewGroup, inAppTimeInMillis, mPulsateInAppNotification.position, baseCallback);
        }

        // Parts are read in list order, not sorted by position. A later image or message part
        // overrides what an earlier one set, and types not listed below are skipped.
        for (int i = 0; i < mPulsateInAppNotification.front.size(); i++) {
            PulsateInAppFront inAppFront = mPulsateInAppNotification.front.get(i);
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "Creating " + inAppFront.type);
            switch (inAppFront.type) {
                case "image_header_with_message":
                    // Only the first attribute of each part is read, here and in the other cases.
                    PulsateFrontAttr attr = inAppFront.attrs.get(0);
                    String imageUrl = attr.imageUrl;
                    String message = attr.message;

                    customSnackbar.setImage(imageUrl);
                    customSnackbar.setMessage(message);
                    break;
                case "admin_header_with_message":
                    PulsateFrontAttr adminMessageFrontAttr = inAppFront.attrs.get(0);
                    PulsateFrontAdmin admin = adminMessageFrontAttr.admin;
                    String avatarUrl = admin.avatarUrl;
                    String adminName = admin.name;
                    String adminJobTitle = admin.getJobTitle();
                    String adminMessage = adminMessageFrontAttr.message;

                    String adminNameTitleFormat = adminName + ", ";
                    // The job title is wrapped in a grey font tag so that Html.fromHtml renders it
                    // lighter than the name.
                    String adminJobTitleFormat = "<font color='" + "#999999" + "'>" + adminJobTitle + "</font>";

                    // An empty job title leaves only the name. Otherwise, name N and title T give
                    // "N, " followed by T in grey.
                    String titleFormat = adminJobTitle.isEmpty() ? adminName : adminNameTitleFormat + adminJobTitleFormat;

                    customSnackbar.setAdminTitle(Html.fromHtml(titleFormat));
                    customSnackbar.setImage(avatarUrl);
                    customSnackbar.setMessage(adminMessage);
                    break;
                case "call_to_action":
                    PulsateFrontAttr ctaAttr = inAppFront.attrs.get(0);
                    // The click reads the stored message when it happens, so a message dismissed
                    // in the meantime makes it do nothing.
                    customSnackbar.setAction(v -> {
                        if (mPulsateInAppNotification == null) {
                            return;
                        }
                        // Collects the attribute's event values in order; a null event list gives
                        // an empty list.
                        List<String> events = new ArrayList<>();
                        if (ctaAttr.inAppEvents != null) {
                            for (PulsateFrontAttrEvents pulsateInAppAttrEvent : ctaAttr.inAppEvents) {
                                events.add(pulsateInAppAttrEvent.value);
                            }
                        }
                        // Passes the campaign guid, a fixed "0", the destination, its type and the
                        // event values to handleCallToAction.
                        mPulsateUtils.handleCallToAction(PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION, mPulsateInAppNotification.campaignGuid, "0", ctaAttr.destination, ctaAttr.destinationType, events);
                        // Dismissing the bar also fires onDismissed, which clears the state a
                        // second time; the direct call clears it at once.
                        customSnackbar.dismiss();
                        dismissInAppMessage();
                    });
                    break;
            }
        }

        // Only the exact position "top" uses the top swipe direction; any other value uses the
        // bottom one.
        int direction = mPulsateInAppNotification.position.equals("top") ?
                PulsateInAppSwipeListener.DIRECTION_TOP :
                PulsateInAppSwipeListener.DIRECTION_BOTTOM;
        customSnackbar.setOnTouchListener(new PulsateInAppSwipeListener(direction) {
            @Override
            public void onSwipeEvent() {
            }

            @Override
            public void onDismissEvent() {
                // A completed swipe dismisses the bar and clears the state, the same way the
                // action does.
                customSnackbar.dismiss();
                dismissInAppMessage();
            }
        });

        return customSnackbar;
    }

    /**
     * Shows the large message as a focusable PopupWindow that fills the display except for 10
     * pixels, then fills the card after the popup is attached.
     */
    private void createBigInAppMessage() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "createBigInAppMessage()");

        BigInAppMessageWhiteBinding bigInAppMessageWhiteBinding = BigInAppMessageWhiteBinding.inflate(mLayoutInflater);
        // The card starts invisible so that all parts appear together once the last one is added,
        // not one by one.
        bigInAppMessageWhiteBinding.getRoot().setVisibility(View.INVISIBLE);

        // These checks come after the binding is inflated, so a failed check simply discards the
        // unused view.
        if (mCurrentActivity == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }

        //should not show when activity is being changed or finishing
        if (mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
            return;
        }

        Display display = mCurrentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // For example, a 1080 by 1920 display gives a popup of 1080 by 1910, anchored at the
        // bottom of the content view.
        display.getSize(size);

        Window window = mCurrentActivity.getWindow();
        View decorView = window.getDecorView();
        final View contentView = decorView.findViewById(android.R.id.content);

        // The last argument makes the popup focusable, so it takes touches and key input away from
        // the activity.
        mPopupWindow = new PopupWindow(bigInAppMessageWhiteBinding.getRoot(), size.x, size.y - 10, true);
        // Any dismissal of the popup clears the shared state through this listener.
        // dismissInAppMessage itself then calls dismiss on the popup again.
        mPopupWindow.setOnDismissListener(this::dismissInAppMessage);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // Unlike the small path, the flag is set right away, before the card has any content.
        mPopupvisible = true;
        // Building the parts is posted to the root view so it runs after the popup has laid it
        // out, when rootView.getWidth() is available for scaling images.
        bigInAppMessageWhiteBinding.getRoot().post(() -> {
            if (mPulsateInAppNotification == null || mPulsateInAppNotification.front == null) {
                return;
            }
            //first sort the elements by position in the front, to display them in order.
            Collections.sort(mPulsateInAppNotification.front, (o1, o2) -> Double.compare(o1.position.intValue(), o2.position.intValue()));

            //now show the content
            for (int i = 0; i < mPulsateInAppNotification.front.size(); i++) {
                PulsateInAppFront front = mPulsateInAppNotification.front.get(i);
                // Admin headers go into the header layout and every other part into the content
                // layout; call-to-action buttons are looked up from the root.
                addViewToCard(front, bigInAppMessageWhiteBinding.contentAdminHeader, bigInAppMessageWhiteBinding.contentLayout, bigInAppMessageWhiteBinding.getRoot(), View.VISIBLE);
                // The reveal is posted after the last part so it runs once the content layout has
                // laid out the new views. With no parts the loop never runs, and the card stays
                // invisible.
                if (i == (mPulsateInAppNotification.front.size() - 1)) {
                    //show the card once the last item is laid out
                    bigInAppMessageWhiteBinding.contentLayout.post(() ->
                            bigInAppMessageWhiteBinding.getRoot().setVisibility(View.VISIBLE));
                }
            }
            //setup close button
            bigInAppMessageWhiteBinding.imageClose.setOnClickListener(new PulsateInAppCloseListener(this));
        });
    }

    /**
     * Adds one part to the card. The type string is mapped to an internal constant, then the
     * matching views are inflated or the preset buttons are filled. An unknown type maps to -1,
     * matches no case and adds nothing.
     */
    private void addViewToCard(PulsateInAppFront front, @Nullable LinearLayout adminHeaderLayout, @Nullable LinearLayout contentLayout,
                               View rootView, int visibility) {

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "addViewToCard() " + front.type);

        final int cardItemType;
        switch (front.type) {
            case "image":
                cardItemType = CardItemTypes.IMAGE;
                break;
            case "admin_header_with_message":
                cardItemType = CardItemTypes.ADMIN_HEADER;
                break;
            case "headline":
                cardItemType = CardItemTypes.HEADLINE;
                break;
            case "text":
                cardItemType = CardItemTypes.TEXT;
                break;
            case "call_to_action":
                cardItemType = CardItemTypes.CALL_TO_ACTION;
                break;
            default:
                cardItemType = -1;
                break;
        }

        switch (cardItemType) {
            case CardItemTypes.ADMIN_HEADER:
                // A null target layout makes the part a no-op; the same holds for the content
                // cases below.
                if (adminHeaderLayout == null) {
                    return;
                }

                PulsateFrontAttr adminFrontAttr = front.attrs.get(0);

                PulsateFrontAdmin frontAdmin = adminFrontAttr.admin;
                String avatarUrl = frontAdmin.avatarUrl;
                String adminName = frontAdmin.name;
                String adminJobTitle = frontAdmin.getJobTitle();
                String adminMessage = adminFrontAttr.message;

                // With a parent given, inflate attaches the layout and returns the parent itself,
                // so the lookups below search the whole header layout.
                View inflatedAdmin = mLayoutInflater.inflate(R.layout.big_in_app_item_admin_header, adminHeaderLayout);

                ImageView adminAvatar = inflatedAdmin.findViewById(R.id.image_avatar);
                // The avatar is loaded through Glide with the application context and cropped to a
                // circle.
                Glide.with(mApplication).load(avatarUrl).apply(RequestOptions.circleCropTransform()).into(adminAvatar);

                TextView textAdminName = inflatedAdmin.findViewById(R.id.text_admin_title);
                String adminNameTitleFormat = adminName + ", ";
                // Uses the same name-and-title scheme as the small bar, but the title color comes
                // from a resource instead of a fixed grey.
                String adminJobTitleFormat = "<font color='" + ContextCompat.getColor(mApplication, R.color.pulsate_card_admin_title_text_color) + "'>" + adminJobTitle + "</font>";

                String titleFormat = adminJobTitle.isEmpty() ? adminName : adminNameTitleFormat + adminJobTitleFormat;

                textAdminName.setTextColor(ContextCompat.getColor(mApplication, R.color.pulsate_card_admin_name_text_color));
                textAdminName.setText(Html.fromHtml(titleFormat));


                TextView textMessage = inflatedAdmin.findViewById(R.id.text_message);
                textMessage.setText(adminMessage);
                break;
            case CardItemTypes.IMAGE:
                if (contentLayout == null) {
                    return;
                }

                PulsateFrontAttr frontAttr = front.attrs.get(0);

                String imageUrl = frontAttr.imageUrl;
                int imageWidth = frontAttr.width;
                int imageHeight = frontAttr.height;

                // Each part is inflated on its own and then added, so it is looked up in its own view
                // and not in the first part of its kind that the layout holds.
                View inflatedImage = mLayoutInflater.inflate(R.layout.card_item_image, contentLayout, false);
                contentLayout.addView(inflatedImage);
                // Part views take the visibility the caller passes. createBigInAppMessage passes
                // VISIBLE and hides the whole card instead.
                inflatedImage.setVisibility(visibility);

                ImageView image = inflatedImage.findViewById(R.id.item_image);
                final ProgressBar progressBar = inflatedImage.findViewById(R.id.item_progress);

                // Scales the image height to the root width. For example, an 800 by 400 image in a
                // 1080-pixel-wide root gives a scale of 1.35 and a minimum height of 540.
                float scale = (float) rootView.getWidth() / imageWidth;
                float newHeight = imageHeight * scale;

                // The minimum height reserves the scaled space before the image has loaded.
                image.setMinimumHeight((int) newHeight);

                Glide.with(mApplication).load(imageUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure itself; the
                                // progress bar stays visible.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The spinner is hidden once the image is ready. Returning false
                                // still lets Glide put the drawable into the view.
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(image);
                break;
            case CardItemTypes.HEADLINE:
                if (contentLayout == null) {
                    return;
                }

                PulsateFrontAttr headlineAttr = front.attrs.get(0);
                String headlineText = headlineAttr.text;

                View inflatedHeadline = mLayoutInflater.inflate(R.layout.big_in_app_item_headline, contentLayout, false);
                contentLayout.addView(inflatedHeadline);
                inflatedHeadline.setVisibility(visibility);

                TextView textHeadline = inflatedHeadline.findViewById(R.id.item_text_header);
                textHeadline.setText(headlineText);
                // Headline and text are centred in code, whatever gravity the layout sets.
                textHeadline.setGravity(Gravity.CENTER);
                break;
            case CardItemTypes.TEXT:
                if (contentLayout == null) {
                    return;
                }

                PulsateFrontAttr frontTextAttr = front.attrs.get(0);
                String textText = frontTextAttr.text;

                View inflatedText = mLayoutInflater.inflate(R.layout.big_in_app_item_text, contentLayout, false);
                contentLayout.addView(inflatedText);
                inflatedText.setVisibility(visibility);

                TextView text = inflatedText.findViewById(R.id.item_text);
                text.setText(textText);
                text.setGravity(Gravity.CENTER);
                break;
            case CardItemTypes.CALL_TO_ACTION:
                // The buttons already exist in the root layout and stay hidden until a
                // call-to-action part makes them visible. The content and header layouts are not
                // used here.
                List<PulsateFrontAttr> callToActionAttr = front.attrs;
                //this models the old cta with one button
                if (callToActionAttr.size() == 1) {
                    // A single attribute fills the middle button.
                    PulsateFrontAttr attr = callToActionAttr.get(0);

                    Button button = rootView.findViewById(R.id.button_inapp_mid);
                    button.setVisibility(View.VISIBLE);
                    button.setText(attr.label);
                    button.setOnClickListener(new PulsateOnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (mPulsateInAppNotification == null) {
                                return;
                            }
                            List<String> events = new ArrayList<>();
                            if (attr.inAppEvents != null) {
                                for (PulsateFrontAttrEvents pulsateInAppAttrEvent : attr.inAppEvents) {
                                    events.add(pulsateInAppAttrEvent.value);
                                }
                            }
                            // Same hand-off as the small bar's action: the campaign guid, a fixed
                            // "0", the destination, its type and the event values.
                            mPulsateUtils.handleCallToAction(PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION,
                                    mPulsateInAppNotification.campaignGuid, "0", attr.destination,
                                    attr.destinationType, events);
                            // Clearing the state also dismisses the popup, which fires its dismiss
                            // listener and runs the reset once more.
                            dismissInAppMessage();
                        }
                    });
                } else {
                    // With two or more attributes, the second one drives the left button and the
                    // first one the right button; any further attributes are not shown.
                    PulsateFrontAttr leftAttr = callToActionAttr.get(1);

                    Button leftButton = rootView.findViewById(R.id.button_inapp_left);
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(leftAttr.label);
                    leftButton.setOnClickListener(new PulsateOnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (mPulsateInAppNotification == null) {
                                return;
                            }
                            List<String> events = new ArrayList<>();
                            if (leftAttr.inAppEvents != null) {
                                for (PulsateFrontAttrEvents pulsateInAppAttrEvent : leftAttr.inAppEvents) {
                                    events.add(pulsateInAppAttrEvent.value);
                                }
                            }
                            mPulsateUtils.handleCallToAction(PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION,
                                    mPulsateInAppNotification.campaignGuid, "0", leftAttr.destination,
                                    leftAttr.destinationType, events);
                            dismissInAppMessage();
                        }
                    });

                    PulsateFrontAttr rightAttr = callToActionAttr.get(0);

                    Button rightButton = rootView.findViewById(R.id.button_inapp_right);
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(rightAttr.label);
                    rightButton.setOnClickListener(new PulsateOnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (mPulsateInAppNotification == null) {
                                return;
                            }

                            // The event values are gathered at click time from the attribute
                            // captured when the button was set up.
                            List<String> events = new ArrayList<>();
                            if (rightAttr.inAppEvents != null) {
                                for (PulsateFrontAttrEvents pulsateInAppAttrEvent : rightAttr.inAppEvents) {
                                    events.add(pulsateInAppAttrEvent.value);
                                }
                            }
                            mPulsateUtils.handleCallToAction(PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION,
                                    mPulsateInAppNotification.campaignGuid, "0", rightAttr.destination,
                                    rightAttr.destinationType, events);
                            dismissInAppMessage();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Resets the shared state: it clears the message and the visible flag, and closes the latest
     * big popup if there is one. It runs from many paths, often twice for one dismissal, and the
     * repeat only sets the same values again. The popup field keeps its reference afterwards.
     */
    public void dismissInAppMessage() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "dismissInAppMessage()");
        mPulsateInAppNotification = null;
        mPopupvisible = false;
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Internal codes for the card part types, used only by the switch in addViewToCard.
     */
    private class CardItemTypes {
        final static int ADMIN_HEADER = 0;
        final static int IMAGE = 1;
        final static int HEADLINE = 2;
        final static int TEXT = 3;
        final static int CALL_TO_ACTION = 4;
    }
}
