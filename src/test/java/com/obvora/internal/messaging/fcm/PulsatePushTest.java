/*
 * Drives the SDK's FCM service, its quick-reply service and its inbox activity with hand-built
 * pushes, against a SdkStart.RecordingServer that each test starts and closes. receive builds a
 * RemoteMessage from key/value pairs, hands it to PulsateFirebaseMessagingService and waits for
 * the notification posted under the tag PULSATE, with the guid's hash code as its id. The tests
 * then read its channel, fire its reply action's saved intent into the reply service, or open its
 * tap intent in PulsateInboxActivity, and check what the server recorded.
 */
package com.obvora.internal.messaging.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;
import androidx.navigation.Navigation;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.R;
import com.obvora.SdkStart;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import main.AppTestRunner;
import main.AppState;

@RunWith(AppTestRunner.class)
public class PulsatePushTest {

	private Application app;
	private SdkStart.RecordingServer server;

	@Before
	public void startTheSdk() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Answers with status 200 and a message body; the card test adds its own answer for
		// get_inbox_item through answer.
		server = new SdkStart.RecordingServer(200, "{\"guid\":\"message-1\",\"content\":\"Thanks!\",\"sender\":\"user\"}");
		SdkStart.useServer(server);
	}

	@After
	public void stopTheServer() {
		// Closed after every test, whether it passed or failed.
		server.close();
	}

	/** A push of the messaging server, as FCM hands it to the app's receiver; returns what it shows. */
	private Notification receive(String guid, String... keysAndValues) throws Exception {
		RemoteMessage.Builder message = new RemoteMessage.Builder("callingcard@fcm").addData("sender", "Pulsate");
		// keysAndValues is read in pairs, so it must have an even length, or the last key has no
		// value and the read past its end throws.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			message.addData(keysAndValues[i], keysAndValues[i + 1]);
		}
		// The service is only built, not created, and onMessageReceived is called directly, as FCM
		// calls it for a data message.
		Robolectric.buildService(PulsateFirebaseMessagingService.class).get().onMessageReceived(message.build());
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
		// The notification id is guid.hashCode(), so callers pass the same guid that they put
		// under tg or cg.
		AppState.runUntil("the push is shown", () -> notifications.getNotification("PULSATE", guid.hashCode()) != null);
		return notifications.getNotification("PULSATE", guid.hashCode());
	}

	@Test
	public void aPulsatePushIsShownOnTheSdksChannel() throws Exception {
		Notification notification = receive("talk-7", "tg", "talk-7", "message", "Your top-up went through");

		String channel = app.getString(R.string.pulsate_notification_channel_id);
		assertEquals(channel, notification.getChannelId());
		// Checks that the channel was created and not only named, since Android 8 and later shows
		// nothing on a missing channel.
		assertNotNull("the channel exists", ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
		assertEquals("Your top-up went through", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aQuickReplyFromThePushReachesTheServer() throws Exception {
		Notification notification = receive("talk-7", "tg", "talk-7", "message", "Your top-up went through");
		Notification.Action reply = null;
		// The last action that carries remote inputs is taken as the reply action.
		for (Notification.Action action : notification.actions) {
			if (action.getRemoteInputs() != null) {
				reply = action;
			}
		}
		assertNotNull("the push offers a reply", reply);

		// The saved intent of the reply's pending intent gets the typed text under key_text_reply,
		// as the system adds it when the user replies.
		Intent intent = shadowOf(reply.actionIntent).getSavedIntent();
		Bundle typed = new Bundle();
		typed.putCharSequence("key_text_reply", "Thanks!");
		RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, intent, typed);
		// create() then startCommand(0, 1) runs the service's normal start path with that intent.
		Robolectric.buildService(PulsateNotificationQuickReplyService.class, intent).create().startCommand(0, 1);

		AppState.runUntil("the reply reaches the server", () -> server.received("create_message"));
		String request = server.requests.stream().filter(r -> r.contains("/create_message")).findFirst().get();
		// The recorded request must begin with the POST line to create_message followed by the
		// token authorisation, and must carry the talk guid and the typed text.
		assertTrue(request, request.startsWith("POST /api/mobile/v2/messages/create_message Token token="));
		assertTrue(request, request.contains("\"talk_guid\":\"talk-7\"") && request.contains("\"content\":\"Thanks!\""));
	}

	@Test
	public void aCardPushWithoutAnExpiryOpensItsCard() throws Exception {
		// The card carries no expiry field, which is the case this test covers; this answer
		// supplies its front with one headline.
		server.answer("get_inbox_item", "{\"guid\":\"card-1\",\"type\":\"card\",\"last_interaction_at\":" + System.currentTimeMillis() / 1000
				+ ",\"user_messages_unread\":0,\"is_campaign_unread\":false,\"campaign_guid\":\"campaign-1\",\"allow_reply\":false,"
				+ "\"is_both_replied\":false,\"front\":[{\"position\":0,\"type\":\"headline\",\"attrs\":[{\"text\":\"Double credit\"}]}],\"back\":[]}");
		Notification notification = receive("campaign-1", "cg", "campaign-1", "message", "Double credit this weekend");

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// setup() takes the activity through create, start and resume with the tap's intent.
		ActivityController<PulsateInboxActivity> inbox = Robolectric.buildActivity(PulsateInboxActivity.class, tap).setup();
		// Waits until the navigation controller has reached the card's front fragment; the request
		// for the item is checked below.
		AppState.runUntil("the card opens", () -> Navigation.findNavController(inbox.get(), R.id.nav_host_fragment)
				.getCurrentDestination().getId() == R.id.pulsateCardFrontFragment);
		assertTrue(server.received("get_inbox_item"));
		// Torn down here, since this test keeps the activity in no field that an After method
		// could close.
		inbox.pause().stop().destroy();
	}
}
