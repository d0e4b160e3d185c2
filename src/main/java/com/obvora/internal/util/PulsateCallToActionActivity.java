/*
 * Turns a call-to-action tap into its outcome. getIntent packs the origin, guid, expiry,
 * destination, destination type and in-app event names into extras for this activity. onCreate
 * passes its own intent to handleCTAClick, forces an attribute sync and finishes. handleCTAClick
 * creates any in-app events and hides the notification for the guid. It then branches on the
 * destination type string to dismiss, open a web link or deeplink, bring the app forward, show the
 * feed, or open a card or thread screen, mostly recording a user action timestamped in Unix
 * seconds. Whether the app is launched first depends on the manager's mCurrentActivity being null.
 */
package com.obvora.internal.util;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.pulsate.managers.PulsateManager;

import io.reactivex.CompletableObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/** This Class represent the activity that handles the callToAction */
public class PulsateCallToActionActivity extends AppCompatActivity {

	// Callto action intent extras
	public static final String CTA_ORIGIN = "CTA_ORIGIN";
	/**
	 * Extra keys written by getIntent and read back by handleCTAClick.
	 */
	public static final String GUID = "GUID";
	public static final String EXPIRY = "EXPIRY";
	public static final String DESTINATION_TYPE = "DESTINATION_TYPE";
	public static final String DESTINATION = "DESTINATION";
	public static final String IN_APP_EVENTS = "IN_APP_EVENTS";

	/**
	 * handleCTAClick uses the origin to choose between front_card_cta_click and campaign actions,
	 * to close a back-of-card view on dismiss, and to open the card back only for custom cards.
	 */
	public enum CTAOrigin {
		NOTIFICATION, NOTIFICATION_BUTTON, IN_APP_NOTIFICATION, FRONT_OF_CARD, BACK_OF_CARD, CUSTOM_CARD
	}

	public PulsateCallToActionActivity() {
		super();
	}

	/**
	 * Builds the intent against the application taken from the component, so callers need no
	 * Activity. NEW_TASK is set because this intent may be started from a non-activity context.
	 */
	public static Intent getIntent(CTAOrigin ctaOrigin, String guid, String expiry, String destination,
			String destinationType,	List<String> inAppEvents) {
		Application application = Pulsate.mPulsateDaggerComponent.application();

		Intent intent = new Intent(application, PulsateCallToActionActivity.class);
		// The enum goes in as a Serializable extra and is read back with a cast in handleCTAClick.
		intent.putExtra(CTA_ORIGIN, ctaOrigin);
		intent.putExtra(GUID, guid);
		intent.putExtra(EXPIRY, expiry);
		intent.putExtra(DESTINATION, destination);
		intent.putExtra(DESTINATION_TYPE, destinationType);

		// A null event list becomes an empty one, so the extra is still written here, and
		// handleCTAClick then skips event creation for it.
		if(inAppEvents == null){
			inAppEvents = new ArrayList<>();
		}

		// Copied into an ArrayList because putStringArrayListExtra takes only ArrayList, whatever
		// List type the caller passed.
		intent.putStringArrayListExtra(IN_APP_EVENTS, new ArrayList<>(inAppEvents));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if (intent == null)
			return;

		// The activity is passed both as itself and as the Context, so the keyguard and finish
		// steps inside can act on it.
		PulsateCallToActionActivity.handleCTAClick(PulsateCallToActionActivity.this, PulsateCallToActionActivity.this, intent);

		// The sync runs after the click is handled, whichever branch was taken, including dismiss.
		final PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
		if (pulsateManager != null) {
			pulsateManager.forceAttributeSync();
		}
		// No content view is set; the activity finishes as soon as the click has been dispatched.
		finish();
	}

	/**
	 * The activity argument may be null, in which case keyguard handling and finishing are
	 * skipped. Every startActivity call goes through context instead.
	 */
	public static void handleCTAClick(final PulsateCallToActionActivity pulsateCallToActionActivity, final Context context, Intent intent) {
		if (intent == null)
			return;

		Bundle extras = intent.getExtras();
		if (extras == null)
			return;

		// CTAOrigin determines the origin of the
		// call to action
		// It is used to differentiate CTAs on front of card
		// and on custom card
		final CTAOrigin ctaOrigin = (CTAOrigin) extras.get(CTA_ORIGIN);
		// Missing or null string extras default to "", so the later equals, switch and startsWith
		// calls never see null. An empty type falls to the default branch.
		final String guid = extras.getString(GUID, "");
		final String expiry = extras.getString(EXPIRY, "");
		final String destination = extras.getString(DESTINATION, "");
		final String destinationType = extras.getString(DESTINATION_TYPE, "");
		final List<String> inAppEvents = extras.getStringArrayList(IN_APP_EVENTS);

		final PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();

		// Events are created only when the manager exists and the list is non-empty. For example,
		// an intent built by getIntent with null events carries an empty list and creates nothing.
		if (pulsateManager != null && inAppEvents != null && inAppEvents.size() != 0) {
			pulsateManager.createEvents(inAppEvents);
		}

		final PulsateInboxManager inboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();

		if (inboxManager != null) {
			// The notification for this guid is hidden before any destination handling, for every
			// type including dismiss.
			inboxManager.hideNotification(guid);
		}

		// Dismiss only records a campaign action, may close the back of a card, finishes the
		// activity and returns, skipping keyguard handling and navigation.
		if (destinationType.equals("dismiss")) {
			final PulsateUtils utils = Pulsate.mPulsateDaggerComponent.utils();
			if (utils != null) {
				// The timestamp is in whole seconds: for example, 12345678 ms / 1000 gives 12345.
				// Errors are only printed and nothing is retried.
				utils.saveUserAction(guid, "campaign", System.currentTimeMillis()/1000L)
						.subscribe(new CompletableObserver() {
							@Override
							public void onSubscribe(@NonNull Disposable d) {

							}

							@Override
							public void onComplete() {

							}

							@Override
							public void onError(@NonNull Throwable e) {
								e.printStackTrace();
							}
						});
			}
			// When the tap came from the back of a card and an activity is tracked as current, a
			// back press is posted to that activity's UI thread through runOnUiThread.
			if ((ctaOrigin == CTAOrigin.BACK_OF_CARD) && pulsateManager != null && pulsateManager.mCurrentActivity != null) {
				pulsateManager.mCurrentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pulsateManager.mCurrentActivity.onBackPressed();
					}
				});
			}
			if (pulsateCallToActionActivity != null)
				pulsateCallToActionActivity.finish();
			return;
		}

		// On API 27 and above, the keyguard is dismissed through KeyguardManager only when no
		// activity is tracked as current. Older versions add the window flag whenever the activity
		// is given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			if (pulsateCallToActionActivity != null) {
				KeyguardManager km = (KeyguardManager) pulsateCallToActionActivity.getSystemService(KEYGUARD_SERVICE);
				if (km != null && pulsateManager != null && pulsateManager.mCurrentActivity == null) {
					km.requestDismissKeyguard(pulsateCallToActionActivity, null);
				}
			}
		} else {
			if (pulsateCallToActionActivity != null) {
				pulsateCallToActionActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		}

		// Switch on the raw type string: url/link, feed/openfeed and thiscard/card share branches.
		switch (destinationType) {
			case "url":
			case "link":
				final PulsateUtils utils1 = Pulsate.mPulsateDaggerComponent.utils();
				if (utils1 != null) {
					// Front and custom card taps are recorded as front_card_cta_click, all other
					// origins as campaign.
					if (ctaOrigin == CTAOrigin.FRONT_OF_CARD || ctaOrigin == CTAOrigin.CUSTOM_CARD) {
						utils1.saveUserAction(guid, "front_card_cta_click", System.currentTimeMillis()/1000L)
								.subscribe(new CompletableObserver() {
									@Override
									public void onSubscribe(@NonNull Disposable d) {

									}

									@Override
									public void onComplete() {

									}

									@Override
									public void onError(@NonNull Throwable e) {
										e.printStackTrace();
									}
								});
					} else {
						utils1.saveUserAction(guid, "campaign", System.currentTimeMillis()/1000L)
								.subscribe(new CompletableObserver() {
									@Override
									public void onSubscribe(@NonNull Disposable d) {

									}

									@Override
									public void onComplete() {

									}

									@Override
									public void onError(@NonNull Throwable e) {
										e.printStackTrace();
									}
								});
					}
				}
				Uri destinationUri;
				if(destination.startsWith("https://") || destination.startsWith("http://")){
					destinationUri = Uri.parse(destination);
				}else{
					destinationUri = Uri.parse("https://" + destination);
				}
				Intent i = new Intent(Intent.ACTION_VIEW, destinationUri);
				// NEW_TASK and MULTIPLE_TASK are added so the view intent can start from a
				// non-activity context in a task of its own.
				i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				break;
			case "deeplink":
				final PulsateUtils utils2 = Pulsate.mPulsateDaggerComponent.utils();
				if (utils2 != null) {
					if (ctaOrigin == CTAOrigin.FRONT_OF_CARD || ctaOrigin == CTAOrigin.CUSTOM_CARD) {
						utils2.saveUserAction(guid, "front_card_cta_click", System.currentTimeMillis()/1000L)
								.subscribe(new CompletableObserver() {
									@Override
									public void onSubscribe(@NonNull Disposable d) {

									}

									@Override
									public void onComplete() {

									}

									@Override
									public void onError(@NonNull Throwable e) {
										e.printStackTrace();
									}
								});
					} else {
						utils2.saveUserAction(guid, "campaign", System.currentTimeMillis()/1000L)
								.subscribe(new CompletableObserver() {
									@Override
									public void onSubscribe(@NonNull Disposable d) {

									}

									@Override
									public void onComplete() {

									}

									@Override
									public void onError(@NonNull Throwable e) {
										e.printStackTrace();
									}
								});
					}
				}
				// The deeplink is parsed as given, with no scheme added. If no installed activity
				// handles it, the failure is only logged.
				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent2);
				} catch (ActivityNotFoundException e) {
					PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER,
							"Cannot find activity for deeplink " + destination);
				}
				break;
			case "openapp":
				final PulsateUtils utils4 = Pulsate.mPulsateDaggerComponent.utils();
				if (utils4 != null) {
					utils4.saveUserAction(guid, "campaign", System.currentTimeMillis()/1000L)
							.subscribe(new CompletableObserver() {
								@Override
								public void onSubscribe(@NonNull Disposable d) {

								}

								@Override
								public void onComplete() {

								}

								@Override
								public void onError(@NonNull Throwable e) {
									e.printStackTrace();
								}
							});
				}
				// If no activity is tracked as current, the app's launcher intent is started so
				// the app comes forward. Otherwise openapp does nothing more.
				if (Pulsate.mPulsateDaggerComponent.pulsateManager().mCurrentActivity == null) {
					PackageManager packageManager = context.getPackageManager();
					Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
					context.startActivity(launchIntent);
				}
				break;
			case "feed":
			case "openfeed":
				final PulsateUtils utils5 = Pulsate.mPulsateDaggerComponent.utils();
				if (utils5 != null) {
					utils5.saveUserAction(guid, "campaign", System.currentTimeMillis()/1000L)
							.subscribe(new CompletableObserver() {
								@Override
								public void onSubscribe(@NonNull Disposable d) {

								}

								@Override
								public void onComplete() {

								}

								@Override
								public void onError(@NonNull Throwable e) {
									e.printStackTrace();
								}
							});
				}
				// The feed is shown only when the manager exists, after launching the app if no
				// activity is tracked as current.
				if (pulsateManager != null) {
					if (Pulsate.mPulsateDaggerComponent.pulsateManager().mCurrentActivity == null) {
						PackageManager packageManager = context.getPackageManager();
						Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
						context.startActivity(launchIntent);
					}
					pulsateManager.showFeed();
				}
				break;
			case "thiscard":
			case "card":
				// The thiscard, card, card_thread and thread types record no user action. They
				// launch the app when nothing is current, then open the inbox activity with a
				// screen name, guid and expiry.
				if (Pulsate.mPulsateDaggerComponent.pulsateManager().mCurrentActivity == null) {
					PackageManager packageManager = context.getPackageManager();
					Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
					context.startActivity(launchIntent);
				}
				context.startActivity(PulsateInboxActivity.createIntent(context, "CardFrontActivity", guid, expiry));
				break;
			// card_back records an action only for front or custom card origins and opens the back
			// screen only for custom cards. Other origins do nothing further here.
			case "card_back":
				final PulsateUtils utils6 = Pulsate.mPulsateDaggerComponent.utils();
				if (utils6 != null) {
					if (ctaOrigin == CTAOrigin.FRONT_OF_CARD || ctaOrigin == CTAOrigin.CUSTOM_CARD) {
						utils6.saveUserAction(guid, "front_card_cta_click", System.currentTimeMillis()/1000L)
								.subscribe(new CompletableObserver() {
									@Override
									public void onSubscribe(@NonNull Disposable d) {

									}

									@Override
									public void onComplete() {

									}

									@Override
									public void onError(@NonNull Throwable e) {
										e.printStackTrace();
									}
								});
					}
				}
				if(ctaOrigin == CTAOrigin.CUSTOM_CARD) {
					if (Pulsate.mPulsateDaggerComponent.pulsateManager().mCurrentActivity == null) {
						PackageManager packageManager = context.getPackageManager();
						Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
						context.startActivity(launchIntent);
					}
					context.startActivity(PulsateInboxActivity.createIntent(context, "CardBackActivity", guid, expiry));
				}
				break;
			case "card_thread":
				if (Pulsate.mPulsateDaggerComponent.pulsateManager().mCurrentActivity == null) {
					PackageManager packageManager = context.getPackageManager();
					Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
					context.startActivity(launchIntent);
				}
				context.startActivity(PulsateInboxActivity.createIntent(context, "CardThreadActivity", guid, expiry));
				break;
			case "thread":
				if (Pulsate.mPulsateDaggerComponent.pulsateManager().mCurrentActivity == null) {
					PackageManager packageManager = context.getPackageManager();
					Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
					context.startActivity(launchIntent);
				}
				context.startActivity(PulsateInboxActivity.createIntent(context, "ThreadActivity", guid, expiry));
				break;
			// Unknown destination types do nothing beyond the event, notification and keyguard
			// steps above.
			default:
				break;
		}
	}

}
