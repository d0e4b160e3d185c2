package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.annotation.Config;

/** A call over SIP, as the support and top-up numbers place it (no call start request). */
@RunWith(RobolectricTestRunner.class)
// Instrumented, WsipApp's load of the native SIP library (which the Java stand-in in stubs/
// replaces) is a no-op under Robolectric.
@Config(instrumentedPackages = "main.wsip")
public class CallActivityTest {

	private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void registersCallsUntilConnectedAndEndsTheCall() throws InterruptedException {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO);
		Settings.setCLI("+447700900123");
		Settings.setRegistrationId("reg-1");
		Intent intent = new Intent(application, CallActivity.class)
				.putExtra(CallActivity.EXTRA_DEST, "442079460103")
				.putExtra(CallActivity.EXTRA_TYPE, CallType.VOIP)
				.putExtra(CallActivity.EXTRA_FROM, CallFrom.SUPPORT)
				.putExtra(CallActivity.EXTRA_BYPASS_CALL_START_API_CALL, true);
		CallActivity activity = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
		View chronometer = activity.findViewById(R.id.chronometer);

		idleUntil(() -> chronometer.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, chronometer.getVisibility());
		assertTrue(WsipMaster.getInstance(application).isInCall());

		activity.findViewById(R.id.endcall_big_btn).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(WsipMaster.getInstance(application).isInCall());
	}
}
