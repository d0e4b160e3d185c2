/*
 * Plays a device and its user around the running app, all on the test thread. The list of activity
 * controllers is the back stack: start() pushes an activity's controller, and step() and
 * closeApp() pop it. Every user action (press, type, touch, waitFor) calls step() repeatedly until
 * the wanted view can be found and the screen has settled. step() turns the main looper, starts
 * the intents the app queued and ends finished activities. It also builds a one-line description
 * of the screen, and when that description has held still it goes to the listener. The description
 * is kept in seen and handedOn, which tie waiting to the listener.
 */
package main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvora.SdkStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;
import stubs.backend.BackendServer;
import stubs.messaging.MessagingServer;

/**
 * A phone around the app under Robolectric (main.AppTestRunner has started the application), and
 * what its user does. As the phone: it starts the activity of the LAUNCHER intent, runs each
 * activity that the app starts and ends as Android's activity manager does (the one before
 * paused and stopped, a finished one destroyed and the one below it back on, with its result if it
 * was started for one), and turns the main looper while the app's own threads work. As the user:
 * which screen is on and the texts that it shows (its dialog's, when one shows), typing into the
 * field with a hint, pressing what shows a text. Each screen that has settled is handed to the
 * listener given, once.
 */
public final class Phone {

	/**
	 * SETTLED_MILLIS is how long the screen description must stay unchanged before the screen
	 * counts as settled. PATIENCE_MILLIS bounds every wait, after which waitFor fails and until
	 * gives up.
	 */
	private static final long SETTLED_MILLIS = 300, PATIENCE_MILLIS = 30_000;

	private final Application application = RuntimeEnvironment.getApplication();
	/**
	 * Bottom first, so the last controller is the screen that is on; activity(), roots() and
	 * step() all read the top.
	 */
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final Consumer<Phone> onScreen;
	/**
	 * Appended to by start() and never cleared, so it also spans closeApp() and later icon taps.
	 */
	private final List<String> started = new ArrayList<>();
	/**
	 * seen is the latest screen description that step() built, and handedOn is the last one given
	 * to the listener. waitFor only returns when the two are equal, so the listener has seen each
	 * screen before the user acts on it.
	 */
	private String seen = "", handedOn = "";
	/**
	 * The time seen last changed; step() measures settling from it.
	 */
	private long seenSince;

	public Phone(Consumer<Phone> onScreen) {
		this.onScreen = onScreen;
	}

	/** The messaging stand-in for the app's own ids (the manifest's PulsateAppId and PulsateAppKey), on the port given (0: a free one). */
	public static MessagingServer messagingStandIn(int port) throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// The ids are the application's manifest meta-data, read through the package manager with
		// GET_META_DATA.
		Bundle ids = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
		return new MessagingServer(port, ids.getString("PulsateAppId"), ids.getString("PulsateAppKey"));
	}

	/** Points the app's configuration at stand-ins on this machine, as a configuration from the backend does. */
	public static void configure(StubServer backend, StubServer payment, StubServer messaging) throws Exception {
		// The base URLs end in a slash, as the keys below do, so paths can be appended directly.
		JSONObject keys = new JSONObject().put("URLWebServices", backend.url() + "/");
		// Payment and messaging are optional, and a null server leaves its keys out of the update.
		if (payment != null) {
			keys.put("URLMiPayServices", payment.url() + "/Service.svc/").put("URLClubCard", payment.url() + "/XMLService/RegisterOrUpdate");
		}
		if (messaging != null) {
			keys.put("URLPulsate", messaging.url() + "/");
			SdkStart.useServer(messaging);
		}
		Settings.updateConfigFile(keys);
	}

	/** The user taps the app's icon: the activity of the app's LAUNCHER intent starts. */
	public void tapIcon() {
		// The intent is the one with the LAUNCHER category; start() ignores it if it resolves to
		// no activity of this package.
		start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
	}

	/** The user swipes the app away: its screens end, and the next tap on its icon starts it afresh. */
	public void closeApp() {
		// Closes from the top down, as a stack unwinds. Afterwards activity() is null, so the next
		// tapIcon() builds a new activity rather than resuming one.
		while (!activities.isEmpty()) {
			activities.remove(activities.size() - 1).close();
		}
	}

	/** The activities started so far, by class name, in their order. */
	public List<String> started() {
		return started;
	}

	/**
	 * The top of the back stack, or null when no screen is on.
	 */
	public Activity activity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** The dialog that shows over the screen, or null. */
	public Dialog dialog() {
		Dialog shown = null;
		// The shadow's list can hold dialogs that are dismissed or belong to other activities.
		// Each dialog's context is unwrapped through its ContextWrapper chain to reach the owning
		// Activity, and if several match, the last one shown wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			while (!(context instanceof Activity) && context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (dialog.isShowing() && context == activity()) {
				shown = dialog;
			}
		}
		return shown;
	}

	/** The texts that the screen shows, its dialog's after the activity's; an empty field shows its hint in brackets. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (View root : roots()) {
			// The visitor never stops the walk, so every shown view is visited and the texts come
			// depth-first, parents before children.
			each(root, view -> {
				if (view instanceof TextView) {
					TextView text = (TextView) view;
					// A field holding text gives its text. An empty field with the hint Name gives
					// "[Name]", and an empty one with no hint gives nothing.
					if (text.length() > 0) {
						texts.add(text.getText().toString());
					} else if (text.getHint() != null) {
						texts.add("[" + text.getHint() + "]");
					}
				}
				return false;
			});
		}
		return texts;
	}

	/**
	 * A new user's first run, from the icon to the main screen: the number entered (setUp), a new
	 * card, the verification code that the SMS brought, and the welcome credit's message.
	 */
	public void firstRun(String country, String number, Supplier<String> sms) {
		// Each step waits through press or type, so the flow does not race the screens it crosses.
		setUp(country, number);
		press("Get a new card");
		waitFor("Verification code");
		type("Verification code", sms.get());
		press("Continue");
		press("OK");
	}

	/**
	 * A new user's first run against the backend stand-in, with the welcome credit of 1.00 that the
	 * configuration's promo code gives, for the number 07700900123, up to the main screen and its
	 * balance.
	 */
	public void firstRunWithWelcomeCredit(BackendServer backend) {
		// Added before the run starts, so the registration can find the code when it applies it.
		backend.addPromoCode(Settings.getRegistrationPromoCode(), "1.00", false);
		// The supplier is only called after "Verification code" shows, so it runs once the flow
		// has reached the code screen.
		firstRun("United Kingdom", "07700900123", () -> backend.verificationCode("447700900123"));
		waitFor("£1.00");
	}

	/**
	 * A new user's start up to the number: the icon tapped, the terms agreed, the walkthrough
	 * skipped, the country chosen, the number typed and added.
	 */
	public void setUp(String country, String number) {
		tapIcon();
		press("Agree");
		press("Skip");
		press("Change country");
		press(country);
		type("Add number", number);
		press("Add number");
	}

	/** Waits until the screen shows the text (or a field with it as hint) and has settled. */
	public void waitFor(String text) {
		waitFor(text, false);
	}

	private View waitFor(String text, boolean hint) {
		// fail throws, so the deadline ends the loop with a message that names the last screen
		// seen and the activities started.
		long end = System.currentTimeMillis() + PATIENCE_MILLIS;
		do {
			if (System.currentTimeMillis() > end) {
				fail("\"" + text + "\" did not show; the screen: " + seen + "; started " + started);
			}
			// At least one step always runs, even when the text already shows.
			step();
		} while (find(text, hint) == null || !handedOn.equals(seen));
		// Searched again because the loop condition discards its result. Nothing has run since
		// then, so the same view comes back.
		return find(text, hint);
	}

	/** Types into the empty field that shows the hint. */
	public void type(String hint, String text) {
		// With hint true, only an empty field showing the hint matches, so a label or button with
		// the same words is never chosen.
		EditText field = (EditText) waitFor(hint, true);
		// Focus comes first, so the type(String) overload and any focus listener see this field as
		// the current one.
		field.requestFocus();
		field.setText(text);
	}

	/** Presses what shows the text: a button, a menu item, a row of a list. */
	public void press(String text) {
		// Climbs from the matched view towards the root. If a parent is an AdapterView, the child
		// is clicked as a list row; otherwise the first clickable view is clicked. For example, a
		// plain label inside a clickable layout clicks the layout.
		for (View view = waitFor(text, false); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			ViewParent parent = view.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
			if (view.isClickable()) {
				view.performClick();
				return;
			}
		}
		// Reached only when neither a list row nor a clickable view lies between the match and the
		// root.
		fail("nothing to press shows \"" + text + "\"");
	}

	/**
	 * The first view that shows the text, else (or with hint, only) the first empty one that shows
	 * it as its hint; null if none does.
	 */
	private View find(String text, boolean hint) {
		// A one-element array so the visitor lambda can report the match.
		View[] found = new View[1];
		// The first pass matches visible text (or only hints when hint is true), and the second
		// pass always matches hints. So press("Add number") finds a button with that text before a
		// field with that hint, while type("Add number") gets only the field.
		for (boolean asHint : new boolean[] {hint, true}) {
			for (View root : roots()) {
				each(root, view -> {
					if (view instanceof TextView) {
						TextView shown = (TextView) view;
						// Every TextView overwrites the slot, with null when it does not match, so
						// only a match stops the walk. A hint match also needs the field to be
						// empty.
						found[0] = text.equals(String.valueOf(asHint ? shown.getHint() : shown.getText())) && (!asHint || shown.length() == 0) ? view : null;
					} else if (!asHint && text.equals(String.valueOf(view.getContentDescription()))) {
						// An image that shows a word (a send button) says it in its description.
						found[0] = view;
					}
					// Returning true stops each() at the first match, so the earliest view in tree
					// order wins.
					return found[0] != null;
				});
				if (found[0] != null) {
					return found[0];
				}
			}
		}
		return null;
	}

	/** The dialog's window if one shows (it takes the touches), else the activity's. */
	private List<View> roots() {
		// Holds at most one root. While a dialog shows, the activity under it is neither read nor
		// pressed.
		List<View> roots = new ArrayList<>();
		Dialog dialog = dialog();
		if (dialog != null) {
			roots.add(dialog.getWindow().getDecorView());
		} else if (activity() != null) {
			roots.add(activity().getWindow().getDecorView());
		}
		return roots;
	}

	/** Visits the shown views of the tree in their order, until the visitor says it is done. */
	private static boolean each(View view, Predicate<View> visitor) {
		// isShown() is false if the view or any ancestor is not visible, so hidden subtrees are
		// skipped whole.
		if (!view.isShown()) {
			return false;
		}
		if (visitor.test(view)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (each(((ViewGroup) view).getChildAt(i), visitor)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A moment of the phone: the main looper runs, the activities that the app started start, the
	 * finished ones end; a screen that has not changed for a while is handed to the listener.
	 */
	private void step() {
		// Runs the main looper tasks due in the next 10 ms, then sleeps in real time so the app's
		// own threads can move forward between steps.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Robolectric hands out the last started first.
		List<Intent> intents = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
			intents.add(0, intent);
		}
		// Each start pushes onto the stack, so the newest activity ends on top.
		intents.forEach(this::start);
		// Iterates over a copy because finished controllers are removed from the list inside the
		// loop.
		for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
			if (controller.get().isFinishing()) {
				// Only the end of the top activity brings the one below back; a finishing activity
				// lower in the stack is just closed.
				boolean wasOn = controller.get() == activity();
				activities.remove(controller);
				controller.close();
				if (wasOn && activity() != null) {
					// The activity below is restarted, then given the result, then resumed. This
					// follows Android's order, where onActivityResult comes before onResume.
					activities.get(activities.size() - 1).restart();
					// Removing the entry keeps the set to live activities. The result, with its
					// code and intent, is read from the ended activity's shadow.
					if (startedForResult.remove(controller.get())) {
						shadowOf(activity()).receiveResult(controller.get().getIntent(), shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
					}
					activities.get(activities.size() - 1).resume();
				}
			}
		}
		// The description covers the class name, whether a dialog shows, and every text. Any
		// change to it restarts the settling clock.
		String screen = activity() == null ? "" : activity().getClass().getName() + (dialog() != null ? " with a dialog" : "") + " " + texts();
		if (!screen.equals(seen)) {
			seen = screen;
			seenSince = System.currentTimeMillis();
		} else if (!screen.equals(handedOn) && System.currentTimeMillis() - seenSince >= SETTLED_MILLIS) {
			handedOn = screen;
			if (onScreen != null) {
				onScreen.accept(this);
			}
		}
	}

	/** Starts the activity of the app that the intent resolves to; another app's is not run here. */
	private void start(Intent intent) {
		// A null resolution or an activity of another package is ignored and not recorded in
		// started.
		ResolveInfo resolved = application.getPackageManager().resolveActivity(intent, 0);
		if (resolved == null || !resolved.activityInfo.packageName.equals(application.getPackageName())) {
			return;
		}
		// The activity on top is paused before the new one is set up and stopped after it, in
		// Android's order.
		ActivityController<? extends Activity> before = activities.isEmpty() ? null : activities.get(activities.size() - 1);
		if (before != null) {
			before.pause();
		}
		// Peeked before the new activity is built, so it reflects the call that queued this
		// intent.
		IntentForResult forResult = before == null ? null : shadowOf(before.get()).peekNextStartedActivityForResult();
		try {
			// setup() takes the new activity through create, start, resume and visible.
			activities.add(Robolectric.buildActivity(Class.forName(resolved.activityInfo.name).asSubclass(Activity.class), intent).setup());
			// The identity check ties the result request to this very intent, and a negative
			// request code means no result is wanted.
			if (forResult != null && forResult.intent == intent && forResult.requestCode >= 0) {
				startedForResult.add(activity());
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		started.add(resolved.activityInfo.name);
		if (before != null) {
			before.stop();
		}
	}

	/** The activities started for a result, which goes to the one below when they end. */
	private final Set<Activity> startedForResult = new HashSet<>();
	/**
	 * The last request already answered. This keeps the same request from being answered twice and
	 * makes the next call wait for a new one.
	 */
	private PermissionsRequest answered;

	/** The user answers the permissions that the screen asks for next: grants them all, or none. */
	public void answerPermissions(boolean grant) {
		// until() does not fail on timeout, so the check below is what reports a missing request.
		until(() -> activity() != null && shadowOf(activity()).getLastRequestedPermission() != null && shadowOf(activity()).getLastRequestedPermission() != answered);
		ActivityController<? extends Activity> on = activities.get(activities.size() - 1);
		PermissionsRequest request = shadowOf(on.get()).getLastRequestedPermission();
		if (request == null || request == answered) {
			fail("no permission was asked for; the screen: " + seen);
		}
		answered = request;
		if (grant) {
			// Granted on the application, so later permission checks by the app agree with the
			// answer.
			shadowOf(application).grantPermissions(request.requestedPermissions);
		}
		// One result per permission asked for, all the same.
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		// The system's dialog pauses the screen under it, which hears the answer as the request's
		// result, so that the request ends, and resumes.
		on.pause();
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// This routes the result to onRequestPermissionsResult with the request's code.
		shadowOf(on.get()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
		on.resume();
	}

	/**
	 * Touches the key (not a field) that shows the text as a finger does, down then up: a dialpad's
	 * key sends its digit on the touch.
	 */
	public void touch(String text) {
		waitFor(text);
		View[] key = new View[1];
		// Picks the first shown TextView that is not an EditText and has exactly this text; the
		// lambda stores the view and returns whether it matched.
		each(roots().get(0), view -> (key[0] = view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText()) ? view : null) != null);
		View view = key[0];
		// Climbs to the nearest clickable ancestor, which is the view that handles the touch.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Both events are at (1,1) with time 0, one gesture of down then up.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		}
	}

	/** The user opens a link, such as com.tesco.callingcard:/recents, that the app's manifest takes. */
	public void openLink(String uri) {
		// start() resolves the link against the manifest's intent filters; a link that no activity
		// of this app takes is ignored.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/** A push to the app, as the push service hands it on: to the app's receiver, and the service that it starts. */
	public void push(Bundle extras) throws ClassNotFoundException {
		// The broadcast carries the push action and the app's package as its category, as a
		// delivered push does.
		application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(application.getPackageName()).putExtras(extras));
		// Lets the receiver run on the main looper before the services it started are collected.
		ShadowLooper.idleMainLooper();
		// Drains every started service, but only those with the push action are built. Each is
		// created and its intent handled synchronously on this thread.
		for (Intent service; (service = shadowOf(application).getNextStartedService()) != null; ) {
			if ("com.google.android.c2dm.intent.RECEIVE".equals(service.getAction())) {
				Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class), service).create().handleIntent();
			}
		}
	}

	/** Types into the field that has the focus, as the keyboard does. */
	public void type(String text) {
		// Waits first because focus can arrive only after the looper runs.
		until(() -> roots().get(0).findFocus() instanceof EditText);
		((EditText) roots().get(0).findFocus()).setText(text);
	}

	/** Lets the phone run until the condition holds, or its patience ends. */
	private void until(BooleanSupplier condition) {
		// Returns quietly when patience runs out; the caller's next check is what fails.
		for (long end = System.currentTimeMillis() + PATIENCE_MILLIS; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
			step();
		}
	}
}
