/*
 * Drives the app's web-service calls, as its tasks and main.API make them, against a BackendServer
 * started for each test and written into the config as URLWebServices. Tests set accounts up
 * straight through API (register, credit), then run a task and wait with AppState.runUntil for a
 * setting, a task status or a database row. Outcomes are read from the latest dialog, the started
 * intents, or the balance a fresh login returns. register and use keep the current account in
 * Settings as a CLI, PAN and registration id triple.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.tesco.callingcard.R;

import java.util.List;

import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.data.CallingCard;
import main.data.InstantMessage;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.MessageStatus;
import main.tasks.AddMessageTask;
import main.tasks.AddSMSMessageTask;
import main.tasks.CheckCliTask;
import main.tasks.DialTask;
import main.tasks.GetInstantMessagesForConversationTask;
import main.tasks.RedeemPromoCodeTask;
import main.utils.TimeUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/**
 * The app's calls to the calling-card web service (main.API and the tasks, as the screens start
 * them) against the stand-in backend, with the setting URLWebServices pointing at it.
 */
@RunWith(AppTestRunner.class)
public class BackendTest {

	private BackendServer server;
	private Activity activity;

	@Before
	public void pointTheAppAtTheStandIn() throws Exception {
		server = new BackendServer(0);
		server.start();
		// The address is read after start, so every API call the app makes in this test reaches
		// this server.
		Settings.updateConfigFile(new JSONObject().put("URLWebServices", server.url()));
		// A bare Activity serves as the tasks' context; its shadow records the activities they
		// start.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopTheStandIn() throws Exception {
		server.close();
	}

	@Test
	public void aNewNumberIsRegisteredGetsItsWelcomeCreditAndLogsIn() throws Exception {
		// The code the app redeems on registration, worth 2.00, which is the balance asserted
		// below.
		server.addPromoCode(Settings.getRegistrationPromoCode(), "2.00", false);
		// As the terms screen does on agreeing.
		Settings.setSendPromotions(true);

		new CheckCliTask(activity, "+447700900001", Settings.getVarientClientIdWithVersionCode()).execute();
		// The test waits for the balance, confirms the dialog, and only then waits for the card
		// expiry.
		AppState.runUntil(() -> Settings.getBalance() != null);
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		AppState.runUntil(() -> Settings.getCardExpiry() != null);

		assertTrue(Settings.getPAN().matches("\\d{16,19}"));
		assertEquals(2.0, Settings.getBalanceDouble(), 0);
		assertTrue(started(MainActivity.class));
	}

	@Test
	public void aPromoCodeIsCreditedOnceOnly() throws Exception {
		register("+447700900002");
		server.addPromoCode("SPRING", "5.00", false);

		run(new RedeemPromoCodeTask(activity, "SPRING"));
		assertEquals(5.0, Settings.getBalanceDouble(), 0);
		// The second redemption of the same code is refused and the balance stays at 5.0.
		run(new RedeemPromoCodeTask(activity, "SPRING"));

		assertEquals("The code has already been used", messageOf(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(5.0, Settings.getBalanceDouble(), 0);
	}

	@Test
	public void anInstantMessageReachesTheOtherNumberAndIsReportedDelivered() throws Exception {
		// register makes each number the current account, so the sender is registered last and
		// sends.
		String[] recipient = register("+447700900004");
		String[] sender = register("+447700900003");

		run(new AddMessageTask(activity, "+447700900004", "Hello", now()));
		assertEquals(activity.getString(R.string.message_send_success), messageOf(ShadowAlertDialog.getLatestAlertDialog()));
		use(recipient);
		// get() blocks for the task's result; this fetch by the recipient is what the sender's
		// Delivered status below follows.
		List<InstantMessage> received = new GetInstantMessagesForConversationTask(activity, "20", "+447700900003", now()).execute().get();

		assertEquals(1, received.size());
		assertEquals("Hello", received.get(0).getContent());
		assertEquals(Direction.INCOMING, received.get(0).getDirection());
		assertEquals(MessageStatus.NEW, received.get(0).getMessageStatus());
		use(sender);
		JSONObject status = API.getMessageStatus(Settings.getCLI(), Settings.getRegistrationId(), TescoApplication.getSavedHandsetId(),
				"[\"" + received.get(0).getMessageId() + "\"]");
		assertEquals("Delivered", status.getJSONArray("StatusUpdates").getJSONObject(0).getString("Status"));
	}

	@Test
	public void anSmsIsChargedByItsPartsAtTheSmsRate() throws Exception {
		register("+447700900005");
		credit("1.00");

		// 170 characters: two parts, at the United Kingdom SMS rate of 0.08.
		run(new AddSMSMessageTask(activity, "+44 7700 900999", "x".repeat(170), "GB"));

		assertEquals(activity.getString(R.string.message_send_success), messageOf(ShadowAlertDialog.getLatestAlertDialog()));
		// Two parts at 0.08 each: 1.00 − 0.16 = 0.84, read from a fresh login rather than the
		// cached setting.
		assertEquals("0.84", balanceAtLogin());
	}

	@Test
	public void aCallIsStartedThroughTheAccessNumberAndItsCostFetchedWhenItEnds() throws Exception {
		register("+447700900006");
		credit("1.00");
		// With the confirmation off, the task goes straight to dialling.
		Settings.setShowCallConfirmation(false);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);

		run(new DialTask(activity, "07700 900123", CallType.PSTN, CallFrom.KEYPAD));
		Intent dialled = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dialled.getAction());
		assertEquals("tel:02079460100", dialled.getData().toString());

		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// The server's end-of-call report is in place before the phone goes idle, when the app
		// asks for the call's details.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		String identifier = Settings.getCurrentPSTNCallIdentifier();
		// The network reports the end of the call: 125 seconds, three minutes at the mobile rate of 0.05.
		server.endCall(identifier, 125);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// 125 seconds bill as three started minutes at 0.05, which is 0.15; the row's cost is
		// polled until it holds that text.
		AppState.runUntil(() -> "0.15".equals(costOfRecentCall(identifier)));

		// 1.00 − 0.15 = 0.85.
		assertEquals("0.85", balanceAtLogin());
	}

	@Test
	public void anUnreachableServerLeadsTheTaskToItsErrorPath() {
		// Nothing listens at the configured address any more.
		server.close();

		// With the connection refused, the task's error path opens CustomerSupportActivity.
		run(new CheckCliTask(activity, "+447700900007", Settings.getVarientClientIdWithVersionCode()));

		assertEquals(CustomerSupportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// A number registered as a new card, made the app's current account; returns its settings.
	private String[] register(String cli) throws Exception {
		// Registers through API directly, skipping the task and its dialogs; the PAN and
		// registration id come from the reply.
		JSONObject reply = API.registerNewCard(cli, TescoApplication.getSavedHandsetId(), Settings.getVarientClientIdWithVersionCode());
		String[] account = {cli, APIResult.pan(reply), APIResult.registrationId(reply)};
		// The array's order, CLI, PAN and registration id, is what use reads by index.
		use(account);
		return account;
	}

	private static void use(String[] account) {
		Settings.setCLI(account[0]);
		Settings.setPAN(account[1]);
		Settings.setRegistrationId(account[2]);
	}

	private void credit(String amount) throws Exception {
		server.addPromoCode("CREDIT", amount, false);
		// Adds the code CREDIT with the given amount and redeems it at once for the current
		// account.
		API.promoCredit(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), "CREDIT", TescoApplication.getSavedHandsetId());
	}

	private static String balanceAtLogin() throws Exception {
		return APIResult.balance(API.login(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), "", ""));
	}

	private String costOfRecentCall(String identifier) {
		try (Cursor cursor = activity.getContentResolver().query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING,
				new String[] {"cost"}, "identifier=?", new String[] {identifier}, null)) {
			// Null while no row matches, so a polling caller keeps waiting.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	private boolean started(Class<?> screen) {
		// Each getNextStartedActivity removes the intent it returns, so the scanned intents, the
		// match included, are gone for later reads.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName()))
				return true;
		return false;
	}

	private static String now() {
		return TimeUtil.formatUnixtimestampForApiRequest(System.currentTimeMillis(), true);
	}

	private static void run(AsyncTask<Void, ?, ?> task) {
		task.execute();
		// AsyncTask becomes FINISHED only after onPostExecute or onCancelled has run, so that
		// step's dialogs and settings exist when this returns.
		AppState.runUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	private static String messageOf(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void clickOk(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's click is handled through a message on the main looper; idling runs it
		// before the caller checks.
		ShadowLooper.idleMainLooper();
	}
}
