/*
 * Places a call over SIP from a hand-built intent, with the permissions already granted and the
 * call start request bypassed. It waits until the chronometer shows, then presses end call and
 * checks that the activity finishes and the call is over.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.tesco.callingcard.R;

import main.Settings;
import main.enums.CallFrom;
import main.enums.CallType;
import main.wsip.WsipMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import main.AppState;

/** A call over SIP, as the support and top-up numbers place it (no call start request). */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

	@Test
	public void registersCallsUntilConnectedAndEndsTheCall() throws InterruptedException {
		Application application = RuntimeEnvironment.getApplication();
		// Granted up front, so the activity does not stop to ask for them.
		shadowOf(application).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO);
		Settings.setCLI("+447700900123");
		Settings.setRegistrationId("reg-1");
		// The extra that bypasses the start call API means the call goes straight to SIP.
		Intent intent = new Intent(application, CallActivity.class)
				.putExtra(CallActivity.EXTRA_DEST, "442079460103")
				.putExtra(CallActivity.EXTRA_TYPE, CallType.VOIP)
				.putExtra(CallActivity.EXTRA_FROM, CallFrom.SUPPORT)
				.putExtra(CallActivity.EXTRA_BYPASS_CALL_START_API_CALL, true);
		CallActivity activity = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
		View chronometer = activity.findViewById(R.id.chronometer);

		// Connection happens asynchronously, and the chronometer showing marks it.
		AppState.runUntil(() -> chronometer.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, chronometer.getVisibility());
		assertTrue(WsipMaster.getInstance(application).isInCall());

		// Ending is checked right after the click, so it takes effect synchronously.
		activity.findViewById(R.id.endcall_big_btn).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(WsipMaster.getInstance(application).isInCall());
	}
}
