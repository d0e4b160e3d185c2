/*
 * Checks the messaging SDK's inbox as the app opens it, after a first run against a BackendServer
 * and a messaging server that each test starts and configures. Content is set up on the messaging
 * server first, a card through its admin call or an answered talk through SdkStart. The screens
 * are driven after that, and results are read from the screen or back from that server.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.google.gson.JsonParser;
import com.obvora.R;
import com.obvora.SdkStart;

import main.activities.CustomerSupportActivity;
import main.utils.PulsateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.messaging.MessagingServer;

/**
 * The messaging SDK's inbox as the app's user reaches it: after a new user's first run against the
 * backend and messaging stand-ins, the inbox opened as the Account tab's cards open it
 * (main.widgets.PulsateCard: its last card shows the whole inbox).
 */
@RunWith(AppTestRunner.class)
public class InboxTest {

	/**
	 * The alias that the card and the talk are addressed to.
	 */
	private static final String ALIAS = "447700900123";

	private final Application application = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone(null);
	private BackendServer backend;
	private MessagingServer messaging;

	@Before
	public void firstRun() throws Exception {
		backend = new BackendServer(0);
		messaging = Phone.messagingStandIn(0);
		backend.start();
		messaging.start();
		// Both servers are configured before the first run.
		Phone.configure(backend, null, messaging);
		phone.firstRunWithWelcomeCredit(backend);
	}

	@After
	public void stopTheStandIns() {
		phone.closeApp();
		backend.close();
		messaging.close();
	}

	@Test
	public void theInboxOpenedFromAnAccountTabCardShowsItsList() {
		// The card's image can't be fetched: the card shows all the same.
		messaging.admin("cards", JsonParser.parseString("{\"alias\":\"" + ALIAS + "\",\"front\":[{\"position\":0,\"type\":\"headline\","
				+ "\"attrs\":[{\"text\":\"Half-price calls\"}]},{\"position\":1,\"type\":\"image\",\"attrs\":[{\"width\":320,\"height\":160,\"image_url\":\""
				+ messaging.url() + "/no-such-image.png\"}]}],\"back\":[]}").getAsJsonObject());
		phone.press("Keypad");
		phone.press("Account");
		phone.press("Half-price calls");

		phone.waitFor("Inbox");
		// The Inbox title can show before its list, so the recycler view is waited for on its own.
		AppState.runUntil("the inbox's list shows", () -> phone.activity().findViewById(R.id.aic_recycler_view).isShown());
		// The headline is listed even though the card's image URL serves nothing.
		phone.waitFor("Half-price calls");
	}

	@Test
	public void theInboxsRightButtonOpensHelp() {
		// Opens the inbox directly, without a card.
		PulsateUtil.getInstance().startFeed();
		phone.waitFor("Inbox");

		View button = phone.activity().findViewById(R.id.aif_toolbar_right_button);
		assertTrue(button.isShown());
		button.performClick();
		phone.waitFor("Help");
		assertEquals(CustomerSupportActivity.class, phone.activity().getClass());
	}

	@Test
	public void aReplyTypedOnATalksThreadReachesTheServer() {
		String talk = SdkStart.answeredTalk(messaging, ALIAS);
		PulsateUtil.getInstance().startFeed();

		// The talk's question opens its thread.
		phone.press("Which call was it?");
		// The thread shows once its messages have loaded (a send while they load is dropped).
		phone.waitFor("Billing");
		phone.type("Write a message", "The one to Dublin");
		// The user's tap gave the field the focus that the send button asks the activity for;
		// Robolectric's activity tells only a focus that it is given.
		shadowOf(phone.activity()).setCurrentFocus(phone.activity().findViewById(R.id.messageText));
		phone.activity().findViewById(R.id.sendBtn).performClick();
		phone.waitFor(application.getString(R.string.pulsate_message_sent));

		// Index 2: the reply follows the two messages the answered talk already holds.
		assertEquals("The one to Dublin", SdkStart.thread(talk).messages.get(2).content);
	}
}
