/*
 * Static helpers shared by the app's tests: they seed Settings, build the main screen, open the
 * rates tab and wait on background work. runUntil is the common wait. It turns Robolectric's main
 * looper every 10 ms until a condition holds or 30 seconds pass, then asserts that condition.
 * waitForDefaultRates instead watches the stacks of other threads, since the rate loading runs
 * outside the looper.
 */
package main;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.tesco.callingcard.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import main.activities.MainActivity;

/**
 * What the app's tests share: the state of a user who has registered, the wait for the default rate
 * table that Settings.init loads on a thread of its own, the rates tab, and a wait for work of the
 * app's threads.
 */
public final class AppState {

	private AppState() {
	}

	/**
	 * A registered user with a balance of 5.00 in pounds and pence, whose country's variant is
	 * stored (MainActivity asks the backend for the variants only when they are missing).
	 */
	public static void registeredUser() {
		Settings.setCLI("447700900123");
		Settings.setPAN("6330001234567890");
		Settings.setRegistrationId("REG-1");
		Settings.setActivationFlag(true);
		Settings.setVarientCurrency("£");
		Settings.setVarientLowestDenomination("p");
		Settings.setVarientMiPayMerchantId("M1");
		Settings.setVarientPhoneNumbersMayStartWithDiallingCode(false);
		// Each variant value is paired with its IsSet or ValueSet marker, so it reads as stored
		// rather than missing.
		Settings.setVarientPhoneNumbersMayStartWithDiallingCodeIsSet();
		Settings.setAllowsIMTU(false);
		Settings.setIMTUVariantValueSet();
		Settings.setIsClubCardRegistered(true);
		Settings.setBalance("5.00");
	}

	/**
	 * Waits until the threads that Settings.init started to load default_rates.json have ended: one
	 * of them has marked the rates loaded, and none runs any more.
	 */
	public static void waitForDefaultRates() throws InterruptedException {
		// 2000 rounds of 10 ms allow about 20 seconds before failing.
		for (int i = 0; i < 2000; i++) {
			boolean loading = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					// A thread counts as loading while any of its frames belongs to a nested or
					// anonymous class of Settings, whose name starts with Settings$.
					loading |= frame.getClassName().startsWith(Settings.class.getName() + "$");
				}
			}
			// Both checks are needed: the flag may already be set while another loader thread is
			// still running.
			if (Settings.getRatesForceUpdated() && !loading) {
				return;
			}
			Thread.sleep(10);
		}
		fail("the default rates were not loaded");
	}

	/**
	 * The main screen of a registered user, as the app opens it after a login.
	 */
	public static MainActivity mainScreen() {
		registeredUser();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Opens the rates tab of the main screen once the default rates are loaded; gives the list of
	 * destinations.
	 */
	public static ListView ratesTab(MainActivity activity) throws InterruptedException {
		waitForDefaultRates();
		activity.findViewById(R.id.ratesTab).performClick();
		runUntil(() -> activity.findViewById(R.id.rates_list) != null);
		return activity.findViewById(R.id.rates_list);
	}

	/**
	 * Runs the main looper until the condition holds (30 seconds at most), while the app's and the
	 * SDK's background work (loaders, tasks, requests) goes on in their own threads.
	 */
	public static void runUntil(BooleanSupplier condition) {
		runUntil("timed out", condition);
	}

	public static void runUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30_000;
		// The condition is tested before each turn, so one that is already true returns without
		// idling the looper.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more after the deadline, so a condition that turns true on the last turn
		// still passes; otherwise the message names what timed out.
		assertTrue(what, condition.getAsBoolean());
	}
}
