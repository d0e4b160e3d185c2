package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvora.R;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadUtils;

import java.util.concurrent.atomic.AtomicReference;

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

	private static final String ALIAS = "447700900123";

	private final Application application = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone(null);
	private BackendServer backend;
	private MessagingServer messaging;

	@Before
	public void firstRun() throws Exception {
		Bundle ids = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
		backend = new BackendServer(0);
		messaging = new MessagingServer(0, ids.getString("PulsateAppId"), ids.getString("PulsateAppKey"));
		backend.start();
		messaging.start();
		Phone.configure(backend, null, messaging);
		backend.addPromoCode(Settings.getRegistrationPromoCode(), "1.00", false);
		phone.firstRun("United Kingdom", "07700900123", () -> backend.verificationCode(ALIAS));
		phone.waitFor("£1.00");
	}

	@After
	public void stopTheStandIns() {
		phone.closeApp();
		backend.close();
		messaging.close();
	}

	@Test
	public void theInboxOpenedFromAnAccountTabCardShowsItsList() {
		messaging.admin("cards", JsonParser.parseString("{\"alias\":\"" + ALIAS + "\",\"front\":[{\"position\":0,\"type\":\"headline\","
				+ "\"attrs\":[{\"text\":\"Half-price calls\"}]}],\"back\":[]}").getAsJsonObject());
		phone.press("Keypad");
		phone.press("Account");
		phone.press("Half-price calls");

		phone.waitFor("Inbox");
		AppState.runUntil("the inbox's list shows", () -> phone.activity().findViewById(R.id.aic_recycler_view).isShown());
		phone.waitFor("Half-price calls");
	}

	@Test
	public void theInboxsRightButtonOpensHelp() {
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
		AtomicReference<PulsateCreateThreadResponse> talk = new AtomicReference<>();
		PulsateThreadUtils.createNewThread("Why was I charged twice?", "Billing", "billing", observer(talk));
		AppState.runUntil(() -> talk.get() != null);
		JsonObject answer = new JsonObject();
		answer.addProperty("alias", ALIAS);
		answer.addProperty("talk_guid", talk.get().guid);
		answer.addProperty("content", "Which call was it?");
		messaging.admin("messages", answer);
		PulsateUtil.getInstance().startFeed();

		phone.press("Which call was it?");
		// The thread shows once its messages have loaded (a send while they load is dropped).
		phone.waitFor("Billing");
		phone.type("Write a message", "The one to Dublin");
		// The user's tap gave the field the focus that the send button asks the activity for;
		// Robolectric's activity tells only a focus that it is given.
		shadowOf(phone.activity()).setCurrentFocus(phone.activity().findViewById(R.id.messageText));
		phone.activity().findViewById(R.id.sendBtn).performClick();
		phone.waitFor(application.getString(R.string.pulsate_message_sent));

		AtomicReference<PulsateGetMessageResponse> thread = new AtomicReference<>();
		PulsateThreadUtils.downloadAllMessage(talk.get().guid, observer(thread));
		AppState.runUntil(() -> thread.get() != null);
		assertEquals("The one to Dublin", thread.get().messages.get(2).content);
	}

	private static <T> PulsateRequestObserver<T> observer(AtomicReference<T> result) {
		return new PulsateRequestObserver<T>() {
			@Override
			public void onNext(T value) {
				result.set(value);
			}
		};
	}
}
