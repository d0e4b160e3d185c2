/*
 * Sets up shared state at process start and holds call state in memory between screens. onCreate
 * stores the instance, reads settings, passes the parts of Settings.getURLPulsate to
 * PulsateConstants, opens preferences, ensures a handset id and starts AdjustHelper. The contacts
 * observer and splash receiver are guarded by a field. The static helpers depend on prefs and
 * instance, so onCreate must have run before getSavedHandsetId, appVersion or getSupportedVarients
 * is used. Dialling goes through confirmAndDial or dial, and a call is kept waiting while the
 * permission prompt is shown.
 */
package main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvora.internal.util.PulsateConstants;
import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.UUID;

import main.activities.BaseActivity;
import main.activities.CallConfirmationActivity;
import main.activities.MainActivity;
import main.activities.SplashActivity;
import main.objects.PstnCallDetails;
import main.objects.SupportedVarient;
import main.preferences.TescoPrefs;
import main.utils.AdjustHelper;
import main.utils.ContactsObserver;

/**
 * The application: it starts the app's state (settings, preferences, handset id, analytics, the
 * contacts observer) and places phone-network calls. LoginTask and UpdateConfigFileTask run
 * onCreate again to rebuild that state, so a second run must not start anything twice.
 */
public class TescoApplication extends Application {

	/**
	 * The number on the keypad can be edited in place (cursor, selection).
	 */
	public static boolean WITH_NUMBER_EDITING = true;
	/**
	 * VoIP calls may go over mobile data as well as Wi-Fi, when the user allows it.
	 */
	public static boolean WITH_3G_SUPPORT = true;

	/**
	 * MainActivity answers the CALL_PHONE request that dial makes under this code.
	 */
	private static final int CALL_PHONE_REQUEST_CODE = 789;

	/**
	 * Static and set only in onCreate, so it is null before that.
	 */
	public static TescoPrefs prefs;

	private static TescoApplication instance;
	/**
	 * Cached list, filled on first use by getSupportedVarients and replaced by
	 * setSupportedVarients.
	 */
	private static ArrayList<SupportedVarient> supportedVarients;

	private ContactsObserver contactsObserver;
	/**
	 * The call that waits for the CALL_PHONE permission.
	 */
	private PstnCallDetails callAwaitingPermission;
	/**
	 * Held in memory only, so a new process starts with it false.
	 */
	private boolean loginForced;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so static helpers used by the steps below can already reach the application.
		instance = this;
		Settings.init(this);
		// The messaging SDK's server: the address of the configuration, such as http://127.0.0.1:18083/
		Uri pulsate = Uri.parse(Settings.getURLPulsate());
		PulsateConstants.changeData(pulsate.getAuthority(), pulsate.getScheme() + "://", pulsate.getScheme() + "://", false);
		// Must come before getSavedHandsetId, which reads prefs.
		prefs = new TescoPrefs(this);
		// Called only so that an id is stored on the first run; the returned value is not used
		// here.
		getSavedHandsetId();
		AdjustHelper.onCreate(this);
		// The field stays set on this instance, so a rerun of onCreate skips this block.
		if (contactsObserver == null) {
			contactsObserver = new ContactsObserver(this);
			contactsObserver.onCreate();
			// Also once: the splash screen hears of the configuration and rate table that a login updated.
			IntentFilter splashUpdates = new IntentFilter(SplashActivity.GONFIG_UPDATED);
			splashUpdates.addAction(SplashActivity.RATETABLE_UPDATED);
			registerReceiver(new SplashActivity.BroadcastListener(), splashUpdates);
		}
	}

	public static TescoApplication getInstance() {
		return instance;
	}

	public static TescoApplication from(Context context) {
		// Casts the application context, so it throws ClassCastException if another Application
		// class is running.
		return (TescoApplication) context.getApplicationContext();
	}

	/**
	 * The id of this installation, sent as HandsetID with every request. It is made on the first
	 * run and kept in the preferences.
	 */
	public static String getSavedHandsetId() {
		String handsetId = prefs.getHeadsetId();
		// The preferences answer "false" while no id is stored.
		if ("false".equals(handsetId)) {
			// A random UUID without dashes: 32 hex characters.
			handsetId = UUID.randomUUID().toString().replace("-", "");
			prefs.setHandsetId(handsetId);
		}
		return handsetId;
	}

	/**
	 * The version name of the app, e.g. "3.1.0".
	 */
	public static String appVersion() {
		try {
			// Flag 0 asks for no extra package details.
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands in for the version if the package lookup fails.
			return "";
		}
	}

	/**
	 * Reads the product variants again from the stored GetProductVariants answer.
	 */
	public static void setSupportedVarients(Context context) {
		supportedVarients = SupportedVarient.parseSupportedVarients(context);
	}

	public static ArrayList<SupportedVarient> getSupportedVarients() {
		// Parsed on first use through the application instance. Later calls return the same list
		// until setSupportedVarients replaces it.
		if (supportedVarients == null) {
			setSupportedVarients(instance);
		}
		return supportedVarients;
	}

	/**
	 * Shows the call confirmation screen first, unless the user chose not to see it again.
	 */
	public void confirmAndDial(Activity activity, PstnCallDetails details) {
		if (Settings.showCallConfirmation()) {
			// The confirmation screen gets both numbers, the call source and the identifier from
			// the same details a direct dial would use.
			CallConfirmationActivity.start(activity, details.getNumberToCall(), details.getNumberToRecordForRecentCall(),
					R.string.call_confirmation_message, true, details.getCallFrom(), details.getIdentifier());
		} else {
			dial(activity, details);
		}
	}

	/**
	 * Calls the number through the phone network. The call is followed by a PstnCallListener,
	 * which records it in the recent calls. Without the CALL_PHONE permission it is asked for,
	 * and the call waits for retryCallAfterPermissionRequest.
	 */
	public void dial(Activity activity, PstnCallDetails details) {
		// Without the permission, the details replace any call already waiting and dial returns.
		// The activity's permission result must then call retryCallAfterPermissionRequest.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			callAwaitingPermission = details;
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
			return;
		}
		// Cleared before dialling, so a later retry cannot place the same call again.
		callAwaitingPermission = null;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is registered before the call starts, so it sees the call from its first
		// state change.
		telephonyManager.listen(new PstnCallListener(activity, details.getNumberToRecordForRecentCall(), details.getIdentifier(), details.getCallFrom()),
				PhoneStateListener.LISTEN_CALL_STATE);
		// ACTION_CALL places the call directly, which is why CALL_PHONE is checked first;
		// Uri.fromParts encodes the number as the scheme-specific part.
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", details.getNumberToCall(), null)));
	}

	public void retryCallAfterPermissionRequest(Activity activity) {
		// A retry goes back through dial, which checks the permission again and asks again if it
		// is still missing.
		if (callAwaitingPermission != null) {
			dial(activity, callAwaitingPermission);
		}
	}

	public void startMainActivity() {
		// FLAG_ACTIVITY_NEW_TASK is needed because this starts from the application context rather
		// than from an activity.
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * The next screen that comes on goes back through the splash screen, which logs in again.
	 */
	public void forceLoginOnNextStart() {
		// Only sets the flag; the splash screen reads it with isLoginForced and clears it with
		// reset.
		loginForced = true;
	}

	public boolean isLoginForced() {
		return loginForced;
	}

	/**
	 * Called by the splash screen as it starts the login.
	 */
	public void reset() {
		loginForced = false;
	}

	/**
	 * Waits for the network; the activity's onNetworkAvailable follows.
	 */
	public void testNetwork(BaseActivity activity) {
		new ConnectivityTester(activity).execute();
	}
}
