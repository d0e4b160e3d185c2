/*
 * Opens PulsateInboxActivity the way the SDK's public factory does, then checks the screen and
 * texts it shows. The messaging server answers 503, so content comes from the SDK's database or
 * from answers a test sets. openTheFeedAsAnAuthorisedUser stores the authorised flag and polls
 * until the factory reads it back as true. It then captures the intent that showFeed starts and
 * builds the activity from it. collectTexts walks a view tree depth first, gathering visible texts
 * to compare with the seeded items, and the After method tears down any activity kept in
 * controller before closing the server.
 */
package com.obvora.internal.messaging.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.obvora.R;
import com.obvora.SdkStart;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.internal.Pulsate;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import main.AppTestRunner;
import main.AppState;

@RunWith(AppTestRunner.class)
public class PulsateInboxActivityTest {

	private Application app;
	private SdkStart.RecordingServer server;
	private ActivityController<PulsateInboxActivity> controller;

	@Before
	public void startTheSdk() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The messaging server is down: the feed falls back to what the SDK's database holds.
		server = new SdkStart.RecordingServer(503, "");
		SdkStart.useServer(server);
	}

	@After
	public void stop() {
		if (controller != null) {
			// Only an activity kept in controller is torn down; a test that builds none leaves it
			// null.
			controller.pause().stop().destroy();
		}
		server.close();
	}

	private PulsateInboxActivity openTheFeedAsAnAuthorisedUser() throws Exception {
		AtomicReference<Boolean> stored = new AtomicReference<>();
		PulsateFactory.getInstance().setUserAuthorized(true);
		// The flag is written asynchronously, so it is read again on each turn of the looper until
		// it comes back true; the feed is opened only after that.
		AppState.runUntil("the user's authorisation is stored", () -> {
			PulsateFactory.getInstance().isUserAuthorized(new IPulsateValueListener<Boolean>() {
				@Override
				public void onSuccess(Boolean value) {
					stored.set(value);
				}

				@Override
				public void onError(Throwable e) {
				}
			});
			return Boolean.TRUE.equals(stored.get());
		});
		PulsateFactory.getInstance().showFeed();
		// Robolectric records the intent that showFeed starts instead of launching it, so the
		// activity is built below from that intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PulsateInboxActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(PulsateInboxActivity.class, intent).setup();
		return controller.get();
	}

	@Test
	public void opensOnTheFeedForAnAuthorisedUser() throws Exception {
		PulsateInboxActivity activity = openTheFeedAsAnAuthorisedUser();
		// The model is scoped to the activity, so this is the instance its screens use and its
		// live data shows what the inbox has read.
		PulsateInboxViewModel model = ViewModelProviders.of(activity).get(PulsateInboxViewModel.class);
		AppState.runUntil("the inbox read the user", () -> model.getPulsateUserDataLiveData().getValue() != null);
		// Even with the server at 503, the request is made; the test only needs it recorded.
		AppState.runUntil("the feed asked the server for the inbox", () -> server.received("get_inbox"));

		assertFalse("an authorised user keeps the inbox open", activity.isFinishing());
		assertEquals(R.id.pulsateFeedFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
		// The nav host's child fragment manager holds the destinations, and its primary navigation
		// fragment is the one now shown.
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
		assertTrue(shown instanceof PulsateFeedFragment);
		assertTrue(shown.getView().findViewById(R.id.aif_toolbar_title).isShown());
	}

	@Test
	public void showsACardAndATalkFromTheDatabase() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// Seeded before the activity opens, so with the server at 503 these two items are the
		// feed's content: a card whose headline is looked for below and a talk, 60 seconds older,
		// whose last message is.
		Pulsate.mPulsateDaggerComponent.dataManager().insertInbox("{\"total_unread\":1,\"inbox_items\":["
				+ "{\"guid\":\"card-1\",\"type\":\"card\",\"last_interaction_at\":" + now + ",\"user_messages_unread\":0,"
				+ "\"is_campaign_unread\":true,\"campaign_guid\":\"campaign-1\",\"allow_reply\":false,\"is_both_replied\":false,"
				+ "\"front\":[{\"position\":0,\"type\":\"headline\",\"attrs\":[{\"text\":\"Double credit this weekend\"}]}],\"back\":[]},"
				+ "{\"guid\":\"talk-1\",\"type\":\"talk\",\"last_interaction_at\":" + (now - 60) + ",\"user_messages_unread\":0,"
				+ "\"both_replied\":false,\"admin\":{\"name\":\"Ann Lee\",\"job_title\":\"Support\",\"avatar\":\"\"},"
				+ "\"user\":{\"fullname\":\"Sam\",\"avatar\":\"anonymous\"},"
				+ "\"last_messages\":[{\"sender\":\"admin\",\"content\":\"How can we help?\",\"created_at\":" + (now - 60) + "}]}]}");

		PulsateInboxActivity activity = openTheFeedAsAnAuthorisedUser();
		RecyclerView list = activity.findViewById(R.id.aic_recycler_view);
		// Both the adapter count and the child count must reach 2, so the rows are laid out, not
		// only bound, before their texts are collected.
		AppState.runUntil("the feed shows both items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

		List<String> texts = new ArrayList<>();
		collectTexts(list, texts);
		assertTrue(texts.toString(), texts.contains("Double credit this weekend"));
		assertTrue(texts.toString(), texts.contains("How can we help?"));
	}

	@Test
	public void theCardBackShowsEachPartInItsOwnView() throws Exception {
		// Two text parts at positions 0 and 1, expected in that order and in two separate views.
		server.answer("get_inbox_item", "{\"guid\":\"card-1\",\"type\":\"card\",\"last_interaction_at\":" + System.currentTimeMillis() / 1000
				+ ",\"user_messages_unread\":0,\"is_campaign_unread\":false,\"campaign_guid\":\"campaign-1\",\"allow_reply\":false,"
				+ "\"is_both_replied\":false,\"front\":[],\"back\":["
				+ "{\"position\":0,\"type\":\"text\",\"attrs\":[{\"text\":\"Top up 10 this weekend\"}]},"
				+ "{\"position\":1,\"type\":\"text\",\"attrs\":[{\"text\":\"and get 20 of credit\"}]}]}");
		// Opens straight on the card back for campaign-1, with no feed and no authorisation step
		// before it.
		Intent intent = PulsateInboxActivity.createIntent(app, PulsateInboxActivity.DESTINATION_CARD_BACK, "campaign-1", "0");
		controller = Robolectric.buildActivity(PulsateInboxActivity.class, intent).setup();

		List<String> texts = new ArrayList<>();
		// Texts are gathered anew on each turn, since main_background may not exist yet or may be
		// half filled; the wait ends when exactly two visible texts are found.
		AppState.runUntil("the card back shows its parts", () -> {
			ViewGroup parts = controller.get().findViewById(R.id.main_background);
			texts.clear();
			if (parts != null) {
				collectTexts(parts, texts);
			}
			return texts.size() == 2;
		});
		assertEquals(List.of("Top up 10 this weekend", "and get 20 of credit"), texts);
	}

	private static void collectTexts(View view, List<String> texts) {
		// A visible TextView counts even inside a hidden parent, because the walk descends into
		// every ViewGroup, visible or not.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
