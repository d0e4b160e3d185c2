/*
 * Checks the app's start through main.Phone, with backend and messaging servers on free ports and
 * no payment server, so Phone.configure receives null for it. The tests cover a first run and the
 * start after it, a number the backend refuses, and an offline start followed by an unreachable
 * backend.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tesco.callingcard.R;

import java.util.List;

import main.activities.ActivationActivity;
import main.activities.MainActivity;
import main.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.messaging.MessagingServer;

/**
 * The app's start as a phone starts it (main.Phone: the activity of the launcher, after the
 * application that AppTestRunner starts), and a new user's first run, against the backend and
 * messaging stand-ins on free ports.
 */
@RunWith(AppTestRunner.class)
public class AppStartTest {

	private final Application application = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone(null);
	private BackendServer backend;
	private MessagingServer messaging;

	@Before
	public void startTheStandIns() throws Exception {
		backend = new BackendServer(0);
		messaging = Phone.messagingStandIn(0);
		backend.start();
		messaging.start();
		Phone.configure(backend, null, messaging);
	}

	@After
	public void stopTheStandIns() {
		phone.closeApp();
		backend.close();
		messaging.close();
	}

	@Test
	public void aNewNumberRegistersOnTheFirstRunAndTheNextStartGoesStraightToTheMainScreen() {
		// The registration promo code gives the £1.00 balance that the test waits for.
		backend.addPromoCode(Settings.getRegistrationPromoCode(), "1.00", false);
		// Down, the messaging server keeps none of the app's own jobs from going on.
		messaging.close();

		phone.firstRun("United Kingdom", "07700900123", () -> backend.verificationCode("447700900123"));
		phone.waitFor("£1.00");
		assertEquals(MainActivity.class, phone.activity().getClass());

		phone.closeApp();
		// Clearing the record of started activities leaves only this second start's activities:
		// the splash, then the main screen, with no activation.
		phone.started().clear();
		phone.tapIcon();
		phone.waitFor("£1.00");
		assertEquals(List.of(SplashActivity.class.getName(), MainActivity.class.getName()), phone.started());
	}

	@Test
	public void aNumberThatTheBackendRefusesShowsItsMessageOnTheSetUpScreen() {
		phone.setUp("United Kingdom", "02079460000");

		phone.waitFor("Only a mobile number can be registered: the code comes by SMS");
		assertEquals(ActivationActivity.class, phone.activity().getClass());
	}

	@Test
	public void offlineTheStartOffersARetryAndAnUnreachableServiceIsToldOf() {
		ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
		// The current network is kept so it can be restored before Retry.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With the backend closed, the retried start cannot connect, so the unreachable message
		// follows.
		backend.close();

		phone.tapIcon();
		phone.waitFor(application.getString(R.string.active_connection_required));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		phone.press("Retry");
		phone.press("Agree");
		phone.waitFor(application.getString(R.string.app_unable_to_connect));
	}
}
