package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import main.activities.CallActivity;
import main.activities.MainActivity;
import main.data.CallingCard;
import main.enums.CallFrom;
import main.enums.Direction;
import main.fragments.HistoryFragment;

import com.tesco.callingcard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.backend.BackendServer;

/**
 * The app's calls from its start, after a new user's first run against the backend stand-in: through
 * the access number from the keypad, over SIP, an incoming call, and Recents.
 */
@RunWith(AppTestRunner.class)
public class CallsTest {

	private final Application application = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone(null);
	private BackendServer backend;

	@Before
	public void aNewUserOnTheMainScreen() throws Exception {
		backend = new BackendServer(0);
		backend.start();
		Phone.configure(backend, null, null);
		phone.firstRunWithWelcomeCredit(backend);
	}

	@After
	public void stopTheStandIn() {
		phone.closeApp();
		backend.close();
	}

	@Test
	public void aKeypadCallGoesThroughTheAccessNumberAndItsCostReachesRecentsWhenTheNetworkReportsIt() {
		phone.press("Keypad");
		dial("07700900456");
		phone.press("Allow access");
		phone.waitFor("Don't ask again");
		phone.press("Call");
		phone.answerPermissions(true);
		TelephonyManager telephony = application.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The app asks for the call's details once the phone hangs up; the network reports them later.
		CountDownLatch asked = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(asked::countDown);
		AppState.runUntil("the call's details were asked for", () -> asked.getCount() == 0);
		backend.endCall("1000", 65);

		phone.press("Recents");
		phone.waitFor("1 min | £0.10");
	}

	@Test
	public void aKeypadCallWhileRoamingGoesThroughTheAccessNumberWhenTheUserContinues() {
		shadowOf(application.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
		phone.press("Keypad");
		dial("07700900456");
		phone.press("Allow access");
		// The status bar offers travel mode; the user declines, then continues the call abroad.
		phone.press("No");
		phone.press("Continue");
		phone.waitFor("Don't ask again");
	}

	@Test
	public void aVoipCallConnectsAndEndsAndRecentsShowsItsCostThenAnUnansweredCallAsCancelled() {
		onWifi();
		phone.press("Keypad");
		dial("07700900456");
		phone.press("Allow access");
		phone.answerPermissions(true);
		phone.press("Allow contacts");
		phone.waitFor("Speaker");
		// The call is set up (the screen kept on) only once the user has declined.
		assertEquals(0, phone.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		phone.answerPermissions(false);
		assertEquals(CallFrom.KEYPAD, phone.activity().getIntent().getSerializableExtra(CallActivity.EXTRA_FROM));
		AppState.runUntil("the call connects", () -> phone.activity().findViewById(R.id.chronometer).isShown());
		phone.press("End call");
		backend.endCall("1000", 30);

		// A number that the service doesn't reach: the call never connects, and the user hangs up.
		dial("00999123456");
		phone.press("End call");
		phone.press("Recents");
		phone.waitFor("30 sec | £0.05");
		phone.waitFor("Cancelled");
	}

	@Test
	public void anIncomingVoipCallEndsOnEndCall() throws Exception {
		onWifi();
		shadowOf(application).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO);
		Bundle push = new Bundle();
		push.putString("type", "IncomingCall");
		push.putString("sender", "447700900456");
		phone.push(push);
		phone.waitFor("Speaker");
		AppState.runUntil("the call connects", () -> phone.activity().findViewById(R.id.chronometer).isShown());
		// The hang-up's state callback runs before endCall() has cleared the call, as on a busy phone.
		AsyncTask.setDefaultExecutor(task -> CompletableFuture.runAsync(task).join());
		phone.press("End call");
		AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
		phone.waitFor("Recents");
		try (Cursor calls = application.getContentResolver().query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING, null, null, null, null)) {
			assertEquals(1, calls.getCount());
			assertTrue(calls.moveToFirst());
			assertEquals(Direction.INCOMING.getNumericType(), calls.getInt(calls.getColumnIndex("direction")));
		}
	}

	@Test
	public void aCallThatTheAppDidNotPlaceReachesRecentsFromTheServersHistory() throws Exception {
		// The access number dialled outside the app: the service has the call, the app has no row.
		String call = API.callStart(Settings.getCLI(), Settings.getPAN(), "CallThrough", Settings.getRegistrationId(), "07700900456").getString("MessageID");
		backend.endCall(call, 65);

		phone.press("Recents");
		phone.waitFor("1 min | £0.10");
	}

	@Test
	public void recentsOpensFromItsLink() {
		phone.closeApp();
		phone.openLink("com.tesco.callingcard:/recents");
		phone.waitFor("Recents");
		MainActivity main = (MainActivity) phone.activity();
		AppState.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentHolder) instanceof HistoryFragment);
	}

	/** The user types the number on the keypad's keys and presses Call. */
	private void dial(String number) {
		for (char digit : number.toCharArray()) {
			phone.touch(String.valueOf(digit));
		}
		phone.waitFor(number);
		phone.press("Call");
	}

	private void onWifi() {
		Settings.setPreferWifi(true);
		ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}
}
