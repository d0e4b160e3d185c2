/*
 * Each test starts after a first run with welcome credit against a BackendServer on port 0, with
 * five phone contacts given, and drives the app through Phone by the texts on screen. Some steps
 * call API directly as another registered number, to write messages or fetch them. After each test
 * the app is closed and the server stopped.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import main.activities.ContactInfoActivity;
import main.utils.TimeUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/**
 * The user's contacts and messages, from the app's first run against the backend stand-in: the
 * contacts tab, an invite, a paid SMS, and instant messages with another registered number.
 */
@RunWith(AppTestRunner.class)
public class ContactsAndMessagesTest {

	private final Phone phone = new Phone(null);
	private BackendServer backend;

	@Before
	public void aNewUserHasRunTheAppOnce() throws Exception {
		backend = new BackendServer(0);
		backend.start();
		Phone.configure(backend, null, null);
		phone.firstRunWithWelcomeCredit(backend);
		// The mix of numbers feeds the filters checked below: the invite offers Anna and Dora but
		// not Bob, and the SMS picker shows Eve but not Carl.
		PhoneContacts.give("Anna Smith", "07911 123456", "Bob Martin", "+33 6 12 34 56 78", "Carl Office", "020 7946 0000",
				"Dora Smith", "+44 7911 654321", "Eve Jones", "+1 201 555 0123");
	}

	@After
	public void stopTheStandIn() {
		phone.closeApp();
		backend.close();
	}

	@Test
	public void theContactsTabListsTheContactsOnceAllowedSearchesAndOpensOne() {
		phone.press("Contacts");
		phone.press("Allow contacts");
		phone.answerPermissions(true);
		phone.waitFor("Carl Office");
		// Once access is granted and the contacts are listed, the text shown when there are no
		// contacts is gone.
		assertFalse(phone.texts().contains(phone.activity().getString(com.tesco.callingcard.R.string.text_big_contacts)));

		phone.press("Search");
		// "smi" matches both Smiths, and Carl drops out of the list.
		phone.type("smi");
		phone.waitFor("Dora Smith");
		assertFalse(phone.texts().contains("Carl Office"));
		phone.press("Anna Smith");
		phone.waitFor("07911 123456");
		assertEquals(ContactInfoActivity.class, phone.activity().getClass());
	}

	@Test
	public void anInviteGoesToSeveralOfTheUkMobilesOfTheContacts() {
		phone.press("Account");
		phone.press("Invite and earn credit");
		phone.press("Continue");
		phone.press("Allow contacts");
		phone.answerPermissions(true);
		phone.press("Anna Smith");
		phone.press("Dora Smith");
		// Bob's number is not a UK mobile, so the invite does not offer him.
		assertFalse(phone.texts().contains("Bob Martin"));
		phone.press("Invite now");

		phone.waitFor("Your invitations have been sent.");
	}

	@Test
	public void aPaidSmsGoesToAMobileChosenInThePickerAndIsCharged() {
		phone.press("Keypad");
		phone.press("SMS");
		phone.answerPermissions(true);
		phone.waitFor("Anna Smith");
		assertFalse(phone.texts().contains("Carl Office"));
		// A North American number may be a mobile: the numbering plan doesn't tell.
		phone.waitFor("Eve Jones");
		phone.press("Bob Martin");
		// The cost shown for Bob's number is charged on sending and brings the balance to 0.90.
		phone.waitFor("Cost: 10");
		// The header of the conversation shows no state on this screen.
		assertFalse(phone.texts().contains("Loading…"));
		phone.type("Bonjour");
		phone.press("Send");
		phone.press("OK");

		phone.waitFor("Sent");
		assertEquals(0.90, Settings.getBalanceDouble(), 0);
	}

	@Test
	public void anInstantMessageOpensFromItsNotificationAndTheReplyIsDeliveredOnceTheOtherNumberFetchesIt() throws Exception {
		// Another registered number writes, and the push tells the app.
		String other = "447700900456", registration = APIResult.registrationId(API.registerNewCard(other, "other-phone", "1"));
		API.sendMessage(other, registration, "other-phone", "Are you there?", "447700900123", now());
		Bundle push = new Bundle();
		push.putString("type", "InstantMessage");
		push.putString("sender", other);
		push.putString("message", "Are you there?");
		phone.push(push);
		NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertNotNull("on a channel that the app made", notifications.getNotificationChannel(notification.getChannelId()));

		notification.contentIntent.send();
		phone.waitFor("Are you there?");
		phone.waitFor("Start of the conversation");
		// An empty message is not sent.
		phone.press("Send");
		phone.type("Yes, here");
		phone.press("Send");
		phone.waitFor("Sent");

		// Fetching as the other number is what marks the reply delivered; the newest message comes
		// first.
		JSONArray fetched = API.getInstantMessagesForConversationBefore(other, registration, "other-phone", "447700900123", "20", now())
				.getJSONArray("Messages");
		assertEquals(2, fetched.length());
		assertEquals("Yes, here", fetched.getJSONObject(0).getString("Content"));
		phone.waitFor("Delivered");

		// A message sent on one visit turns Delivered on the next, while the screen is open.
		phone.type("Six");
		phone.press("Send");
		phone.waitFor("Sent");
		// The app is closed and reopened from the same notification, so the next Sent message
		// belongs to an earlier visit.
		phone.closeApp();
		notification.contentIntent.send();
		phone.waitFor("Six");
		phone.waitFor("Sent");
		// A second fetch by the other number; the open screen must then turn Sent into Delivered.
		API.getInstantMessagesForConversationBefore(other, registration, "other-phone", "447700900123", "20", now());
		AppState.runUntil("Six is delivered", () -> !phone.texts().contains("Sent"));
	}

	private static String now() {
		return TimeUtil.formatUnixtimestampForApiRequest(System.currentTimeMillis(), true);
	}
}
