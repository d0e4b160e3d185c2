/*
 * Runs the loyalty card screen against a local payment server that records registered cards by
 * PAN. Invalid numbers raise an alert and save nothing; a valid number is saved, registered and
 * closes the screen.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.tesco.callingcard.R;

import main.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.payment.PaymentServer;
import main.AppState;

/** The loyalty card screen against the stand-in that registers loyalty cards. */
@RunWith(RobolectricTestRunner.class)
public class ClubCardActivityTest {

	private static final String PAN = "8944000012345678";

	private PaymentServer server;
	private ClubCardActivity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port; clubCardUrl() then carries the chosen one.
		server = new PaymentServer(0);
		server.start();
		// Points card registration at the local server, before the activity is built so it reads
		// this address.
		Settings.updateConfigFile(new JSONObject().put("URLClubCard", server.clubCardUrl()));
		// The PAN is the key the server files the card under, which the last assertion reads back.
		Settings.setPAN(PAN);
		activity = Robolectric.buildActivity(ClubCardActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Enters the number and presses save, as a user would.
	 */
	private void save(String card) {
		((EditText) activity.findViewById(R.id.clubCardNumber)).setText(card);
		activity.findViewById(R.id.clubCardSave).performClick();
	}

	@Test
	public void refusesANumberThatFailsTheLuhnCheckOrTheLength() {
		// Differs from the valid number used below only in its last digit, so it fails the check
		// digit and raises an alert.
		save("4111111111111112");
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// 13 digits, three short of the valid number's 16.
		save("4111111111111");
		// Neither bad number was saved, and the screen stays open.
		assertNull(Settings.getTescoClubCard());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void savesAndRegistersAValidNumberThenCloses() throws InterruptedException {
		save("4111111111111111");

		// The screen finishes only after the registration request completes, so waiting for it
		// also waits for the server.
		AppState.runUntil(activity::isFinishing);
		assertEquals("4111111111111111", Settings.getTescoClubCard());
		assertEquals("4111111111111111", server.clubCard(PAN));
	}
}
