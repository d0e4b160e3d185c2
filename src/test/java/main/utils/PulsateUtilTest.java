/*
 * Exercises the app's messaging through PulsateUtil and the SDK against a local MessagingServer,
 * one per test. Setup saves the version code, writes the server's address under URLPulsate, and
 * reruns the application's onCreate so the SDK picks it up. It then sets the user's CLI, PAN and
 * opt-in and starts a plain Activity in the foreground. Each test starts a session with
 * startSession, acts through PulsateUtil or the SDK, and reads the outcome back with admin calls
 * to the server's /admin/ paths. Teardown sends the activity to the background and closes the
 * server; the end-session test relies on that same background step.
 */
package main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.jobs.PulsateEndSessionJob;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadUtils;
import com.obvora.SdkStart;
import com.obvora.internal.Pulsate;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import main.AppTestRunner;
import main.Phone;
import main.Settings;
import main.TescoApplication;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.HttpException;
import stubs.messaging.MessagingServer;
import main.AppState;

/**
 * The app's messaging (main.utils.PulsateUtil and the SDK's IPulsateManager, as the app calls
 * them) against the stand-in messaging server, which each test starts on a free port and points
 * the app's configuration key URLPulsate at.
 */
@RunWith(AppTestRunner.class)
public class PulsateUtilTest {

	private static final String CLI = "+447700900123";
	/**
	 * The CLI without its leading "+": the server is queried by this alias, and the end-session
	 * test expects it as both the first name and the phone number.
	 */
	private static final String ALIAS = "447700900123";

	private Application application;
	private MessagingServer server;
	/**
	 * Set to null once toBackground has run, so teardown doesn't pause and stop the activity
	 * twice.
	 */
	private ActivityController<Activity> activity;

	@Before
	public void startTheAppAgainstTheStandIn() throws Exception {
		// The SDK started as at the app's start (AppTestRunner).
		application = RuntimeEnvironment.getApplication();
		server = Phone.messagingStandIn(0);
		server.start();
		// The app's configuration names the stand-in, as one from the backend does (UpdateConfigFileTask):
		// the keys, then the application's start again, which hands the address to the SDK. Settings
		// keeps the keys over its defaults once the app's version is saved, as the app does after
		// its first session.
		Settings.saveVersionCode(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode);
		Settings.updateConfigFile(new JSONObject().put("URLPulsate", server.url() + "/"));
		TescoApplication.getInstance().onCreate();
		// Runs what the rerun onCreate posted to the main looper before the user's details are
		// set.
		ShadowLooper.idleMainLooper();
		Settings.setCLI(CLI);
		Settings.setPAN("6340001234");
		Settings.setMarketingOptIn(true);
		// setup() creates, starts and resumes the activity, so the app is in the foreground before
		// any session starts.
		activity = Robolectric.buildActivity(Activity.class).setup();
	}

	@After
	public void stopTheAppAndTheStandIn() {
		// A test that already sent the app to the background leaves activity null.
		if (activity != null) {
			toBackground();
		}
		server.close();
	}

	/** The app's last activity stops: the process lifecycle reports the stop a moment later. */
	private void toBackground() {
		activity.pause().stop();
		activity = null;
		// Advances the main looper's clock by one second so that the delayed stop report has run
		// before the caller goes on.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void aSessionForTheAliasReachesTheServerWithItsRegisterEvent() {
		startSession();

		JsonObject user = user();
		assertTrue(user.get("session_active").getAsBoolean());
		assertEquals("android", user.getAsJsonObject("device").get("type").getAsString());
		// events[0] is the first event in the server's record, so Register must come before any
		// other event.
		assertEquals("Register", user.getAsJsonArray("events").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void endingTheSessionUploadsTheQueuedAttributes() {
		startSession();

		// Going to the background is what leaves an end-session job request behind; the test runs
		// that job itself instead of waiting for a scheduler.
		toBackground();
		// Runs the job as the platform's job service does, on a thread of its own: it waits for the
		// main thread, which this one turns.
		JobRequest request = JobManager.instance().getAllJobRequestsForTag(PulsateEndSessionJob.PULSATE_END_SESSION_JOB).stream()
				.max(Comparator.comparingInt(JobRequest::getJobId)).get();
		// Of the requests with the end-session tag, the one with the highest job id is taken as
		// the one just scheduled; it is handed to JobProxy.Common together with its id.
		Thread service = new Thread(() -> new JobProxy.Common(application, new JobCat("test"), request.getJobId()).executeJobRequest(request, null));
		service.start();
		// Polls until the job's thread has ended, so the server already holds the upload when the
		// record is read.
		AppState.runUntil(() -> !service.isAlive());

		JsonObject user = user();
		assertFalse(user.get("session_active").getAsBoolean());
		// The session's end is when the queued profile and custom attributes reach the server: the
		// alias as first name and phone number, the PAN from setup as calling_card_number, and the
		// opt-in set to true.
		assertEquals(ALIAS, user.getAsJsonObject("profile").get("first_name").getAsString());
		JsonObject attributes = user.getAsJsonObject("custom_attributes");
		assertEquals(ALIAS, attributes.get("phone_number").getAsString());
		assertEquals("6340001234", attributes.get("calling_card_number").getAsString());
		assertTrue(attributes.get("Marketing_Optin").getAsBoolean());
	}

	@Test
	public void aCardAddedOnTheServerIsShownInTheFeed() {
		startSession();
		// POST to admin/cards puts a card on the server for the alias named in the card's body.
		admin("POST", "cards", card("Half-price calls"));

		List<PulsateInboxItemCard> feed = feed();
		assertEquals(1, feed.size());
		// front[0].attrs[0].text is where card() placed the headline.
		assertEquals("Half-price calls", feed.get(0).front.get(0).attrs.get(0).text);
	}

	@Test
	public void anArchivedCardLeavesTheFeed() {
		startSession();
		// The guid the server returns for the first card is the id that archiveInboxItem takes.
		String archived = admin("POST", "cards", card("Old offer")).get("guid").getAsString();
		admin("POST", "cards", card("New offer"));

		// Archives through the SDK's data manager, reached through its static component, with the
		// item type "card".
		Pulsate.mPulsateDaggerComponent.dataManager().archiveInboxItem(archived, "card");
		// Each call of feed() subscribes again, so the poll sees the feed as the server now has
		// it, until only one card is left.
		AppState.runUntil(() -> feed().size() == 1);
		assertEquals("New offer", feed().get(0).front.get(0).attrs.get(0).text);
	}

	@Test
	public void aReplySentInATalkIsReadBackInItsThread() {
		startSession();
		// Gives the id of a talk that, as the expected thread below shows, already holds the
		// user's question and the admin's answer under the subject Billing.
		String talk = SdkStart.answeredTalk(server, ALIAS);

		AtomicReference<PulsateMessageResponse> sent = new AtomicReference<>();
		PulsateThreadUtils.sendMessage(talk, "The one to Dublin", SdkStart.observer(sent));
		// The observer stores the server's answer; waiting for it ensures the reply was accepted
		// before the thread is read back.
		AppState.runUntil(() -> sent.get() != null);
		PulsateGetMessageResponse thread = SdkStart.thread(talk);
		// Messages are compared as sender:content, in the order the thread returns them.
		assertEquals(List.of("user:Why was I charged twice?", "admin:Which call was it?", "user:The one to Dublin"),
				thread.messages.stream().map(m -> m.sender + ":" + m.content).collect(Collectors.toList()));
		assertEquals("Billing", thread.subject);
	}

	@Test
	public void aRequestWithAWrongTokenIsRefused() throws Exception {
		// The stand-in on the app's address now serves another application.
		server.close();
		// Same port, so the address the app already holds now reaches a server whose application
		// id and key differ from the app's.
		server = new MessagingServer(server.port(), "another-application-id", "another-application-key");
		server.start();
		// The SDK reports every session start to the listener stored last: it may also hear the
		// start that the app's start (ON_START) made, which fails without asking the server.
		AtomicReference<HttpException> refusal = new AtomicReference<>();
		PulsateUtil.getInstance().getPulsate().startPulsateSessionForAlias(ALIAS, new IPulsateRequestListener() {
			@Override
			public void onSucess() {
			}

			@Override
			public void onError(Throwable throwable) {
				// Only an HttpException is kept, and only the first one, so a failure that never
				// reached the server can't end the wait.
				if (throwable instanceof HttpException) {
					refusal.compareAndSet(null, (HttpException) throwable);
				}
			}
		});
		AppState.runUntil(() -> refusal.get() != null);
		// 401 is the server's refusal of the credentials, and the session count of zero shows that
		// nothing was recorded for the alias.
		assertEquals(401, refusal.get().code());
		assertEquals(0, user().get("sessions").getAsInt());
	}

	@Test
	public void anInAppMessageForAnEventShowsOverTheScreen() {
		// Put on the server before the session starts, tied to the event topup_success and
		// carrying the text the check below looks for.
		admin("POST", "in_app_messages", JsonParser.parseString("{\"event\":\"topup_success\",\"type\":\"corporate\",\"size\":\"small\","
				+ "\"position\":\"top\",\"front\":[{\"type\":\"image_header_with_message\",\"position\":0,"
				+ "\"attrs\":[{\"message\":\"Thanks for topping up\",\"image_url\":\"\"}]}]}").getAsJsonObject());
		startSession();

		// Reports the top-up event; the message is expected over the activity that setup resumed.
		PulsateUtil.getInstance().eventTopupSuccess();
		AppState.runUntil("the message shows", () -> {
			// The text view comes from the SDK's own layout, and it must be shown, not merely
			// present.
			TextView message = activity.get().findViewById(com.obvora.R.id.text_message);
			return message != null && message.isShown() && message.getText().toString().equals("Thanks for topping up");
		});
	}

	@Test
	public void privacyReachesTheServer() {
		startSession();

		// Privacy 0 must reach the server as "unsubscribe".
		PulsateUtil.getInstance().getPulsate().setPrivacy(0);
		AppState.runUntil(() -> user().get("privacy").getAsString().equals("unsubscribe"));
	}

	@Test
	public void locationTrackingSwitchedOffReachesTheServer() {
		startSession();

		PulsateUtil.getInstance().getPulsate().setLocationUpdatesEnabled(false);
		AppState.runUntil(() -> !user().get("location_tracking_enabled").getAsBoolean());
	}

	@Test
	public void aLogoutEndsTheSessionOnTheServer() {
		startSession();

		// Null until a callback runs, then true on success or false on error, so the wait ends
		// either way and the assertion tells which.
		AtomicReference<Boolean> loggedOut = new AtomicReference<>();
		PulsateUtil.getInstance().getPulsate().logoutCurrentAlias(new IPulsateRequestListener() {
			@Override
			public void onSucess() {
				loggedOut.set(true);
			}

			@Override
			public void onError(Throwable throwable) {
				loggedOut.set(false);
			}
		});
		AppState.runUntil(() -> loggedOut.get() != null);
		assertTrue(loggedOut.get());
		assertFalse(user().get("session_active").getAsBoolean());
	}

	/** Starts the session as the app does after a registration, and waits for the server to have it. */
	private void startSession() {
		PulsateUtil.getInstance().startPulsateSessionForAlias(activity.get(), true);
		// A non-empty events list is the sign that the session start reached the server; user() is
		// fetched afresh on each poll.
		AppState.runUntil(() -> user().getAsJsonArray("events").size() > 0);
	}

	private List<PulsateInboxItemCard> feed() {
		AtomicReference<List<PulsateInboxItemCard>> cards = new AtomicReference<>();
		// Stores each list the feed delivers; the wait ends at the first one.
		PulsateUtil.getInstance().getFeed().subscribe(cards::set);
		AppState.runUntil(() -> cards.get() != null);
		return cards.get();
	}

	private static JsonObject card(String headline) {
		// The headline is placed between quotes as it stands, so it must not itself contain a
		// quote or a backslash.
		return JsonParser.parseString("{\"alias\":\"" + ALIAS + "\",\"front\":[{\"position\":0,\"type\":\"headline\",\"attrs\":[{\"text\":\""
				+ headline + "\"}]}],\"back\":[]}").getAsJsonObject();
	}

	/** The user's record, as the stand-in holds it. */
	private JsonObject user() {
		// The alias goes into the query string unencoded; it is all digits, so it needs no
		// encoding.
		return admin("GET", "users?alias=" + ALIAS, null);
	}

	/** A call of the stand-in's own, as a run or an admin makes it. */
	private JsonObject admin(String method, String path, JsonObject body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/admin/" + path).openConnection();
			connection.setRequestMethod(method);
			// A body is written only when one is given, which turns output on; GET calls pass
			// null.
			if (body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			// The response is read whole as UTF-8 and must be a JSON object; getInputStream throws
			// IOException on an error status, which becomes an AssertionError and fails the test.
			return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
