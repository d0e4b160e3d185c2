package main.wsip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import main.wsip.models.WsipLogWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// The call layer needs no more than a plain application. Instrumented, WsipApp's load of the native
// SIP library (which the Java stand-in in stubs/ replaces) is a no-op under Robolectric.
@Config(application = Application.class, instrumentedPackages = "main.wsip")
public class WsipMasterTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		WsipMaster.getInstance(context).unregister();
	}

	/**
	 * As CallActivity does: register, call once registered, follow the call's states, hang up.
	 */
	@Test
	public void registersThenCallsUntilConfirmedAndHangsUp() {
		final List<Integer> states = new ArrayList<>();
		final WsipMaster master = WsipMaster.getInstance(context);
		master.init(50, 5061, new WsipLogWriter(null))
				.setOnCallState(() -> states.add(master.getCallInfo().getState().swigValue()))
				.setAccount("sip:handset_447700900123@sip.example", "sip:sip.example;transport=tls",
						"sip:proxy.example;transport=tls", "handset_447700900123", "reg1", () -> {
							if (!master.isInCall() && master.isRegisteredAcc()) {
								master.makeCall("sip:442071234567@sip.example");
							}
						});
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(master.isInCall());
		assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue(), states.get(states.size() - 1).intValue());
		assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, master.getCallInfo().getState());
		assertTrue(master.mute(true));
		assertTrue(master.sendDTMF("5"));

		master.endCall();
		assertEquals(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue(), states.get(states.size() - 1).intValue());
		assertFalse(master.isInCall());
		assertFalse(master.sendDTMF("5"));
	}
}
