/*
 * Each test reaches the SDK through the data manager of Pulsate.mPulsateDaggerComponent and reads
 * results back through await, which subscribes to an Rx Single and turns the main looper with
 * AppState.runUntil until a value or an error arrives. The SDK writes asynchronously, so most
 * checks poll with runUntil until the expected state shows. Some state is static and shared
 * between tests: the endpoint in PulsateConstants, the flags of PulsateDebugLogs and the singleton
 * of PulsateSharedPreferences. Tests that change the first two restore them in a finally block,
 * and the third is replaced by reflection. The end-session test sends its upload to a local
 * Recorder server.
 */
package com.obvora.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdatePropertyBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUserActionBody;
import com.obvora.internal.data.preferences.PulsateSharedPreferences;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.PulsateEndSessionJob;
import com.obvora.internal.jobs.PulsateSendGeofenceJob;
import com.obvora.internal.location.geofence.PulsateGeofenceTransitionsReceiver;
import com.obvora.internal.util.PulsateConstants;

import io.reactivex.Single;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import main.AppTestRunner;
import stubs.StubServer;
import main.AppState;

/**
 * The SDK's queues of user updates and actions, the end-session upload built from them, its
 * debug log, the current alias, the geofence repeat check and a fence's entry and exit as Play
 * services broadcasts them, through the SDK's own Dagger graph and Room database.
 */
@RunWith(AppTestRunner.class)
public class PulsateCoreTest {

    @Test
    public void queuesAUserUpdateAndAnActionInTheDatabase() {
        // The helper waits until the update is queued and awaits the action's write, so both can
        // be read at once here.
        PulsateDataManager data = queueFirstNameAndCampaignAction("card-1");

        // One entry is expected, because the helper queues a single property update.
        List<PulsateUpdatePropertyBody> updates = await(data.getUserUpdates());
        assertEquals(1, updates.size());
        assertEquals("firstName", updates.get(0).key);
        assertEquals("update", updates.get(0).action);
        assertEquals("Ann", updates.get(0).value);
        assertEquals("string", updates.get(0).type);

        // The action is found by its card guid, so the check holds whatever else is in the queue
        // and in whatever order.
        PulsateUserActionBody action = await(data.getUserActions()).stream().filter(a -> a.guid.equals("card-1")).findFirst().get();
        assertEquals("campaign", action.action);
        // The long passed to saveUserAction comes back as a one-element list of its decimal
        // string.
        assertEquals(List.of("1700000000"), action.occurred_at_array);
    }

    @Test
    public void endSessionJobUploadsTheQueuesAndEmptiesThem() throws Exception {
        // A guid of its own lets the upload check below find this test's action by its text.
        PulsateDataManager data = queueFirstNameAndCampaignAction("card-2");

        // The three endpoint settings are static, so they are saved here and restored in the
        // finally block; otherwise later tests would still send to this server.
        String domain = PulsateConstants.DOMAIN_URL, http = PulsateConstants.HTTP, https = PulsateConstants.HTTPS;
        try (Recorder server = new Recorder()) {
            server.start();
            // Both the plain and the secure scheme are set to http on the loopback port the
            // Recorder listens on, so the end-session request reaches it unencrypted.
            PulsateConstants.changeData("127.0.0.1:" + server.port(), "http://", "http://", false);
            // Lets work queued on the main looper run before the job is scheduled.
            ShadowLooper.idleMainLooper();

            PulsateEndSessionJob.scheduleJob();
            // Takes the first request under the job's tag; next() throws if scheduleJob registered
            // none.
            JobRequest request = JobManager.instance().getAllJobRequestsForTag(PulsateEndSessionJob.PULSATE_END_SESSION_JOB).iterator().next();
            // Runs the job as the platform's job service does; it waits for the main thread, so it
            // runs on a thread of its own while this one turns the main looper.
            Thread service = new Thread(() -> new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), request.getJobId())
                    .executeJobRequest(request, null));
            service.start();
            // The main looper keeps turning until the job's thread has finished, because the job
            // waits for the main thread.
            AppState.runUntil(() -> !service.isAlive());

            // The Recorder's handler stored the raw request body when the request arrived.
            JsonObject body = JsonParser.parseString(server.body.get()).getAsJsonObject();
            // The first custom tag carries the same key, action and value as the queued update.
            JsonObject tag = body.getAsJsonArray("custom_tags").get(0).getAsJsonObject();
            assertEquals("firstName", tag.get("key").getAsString());
            assertEquals("update", tag.get("action").getAsString());
            assertEquals("Ann", tag.get("value").getAsString());
            // The serialized array is compared as text, so the action's fields must appear in
            // exactly this order: guid, action, occurred_at_array.
            assertTrue(body.getAsJsonArray("user_actions").toString().contains("{\"guid\":\"card-2\",\"action\":\"campaign\",\"occurred_at_array\":[\"1700000000\"]}"));
            assertEquals("Ann", body.getAsJsonObject("user").get("first_name").getAsString());
            assertTrue(body.getAsJsonObject("user").getAsJsonObject("device").has("push_permission"));
        } finally {
            // Runs even when an assertion fails, so the endpoint is always put back.
            PulsateConstants.changeData(domain, http, https, false);
        }

        // Polled rather than checked once, so the queues may empty some time after the job thread
        // ends.
        AppState.runUntil(() -> await(data.getUserUpdates()).isEmpty() && await(data.getUserActions()).isEmpty());
    }

    @Test
    public void writesTheDebugLogOfASwitchedOnAreaIntoTheDatabase() {
        // The flag is static; the finally block switches it off again so later tests don't write
        // session logs.
        PulsateDebugLogs.LOG_SESSION_MANAGER = true;
        try {
            // The area's flag is passed as the first argument; with it on, the line is stored
            // under the session manager's tag.
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "session line");
            // Same tag, but gated by the beacon manager's flag, which this test leaves unchanged;
            // the single row expected below shows this line is not stored.
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "beacon line");
        } finally {
            PulsateDebugLogs.LOG_SESSION_MANAGER = false;
        }

        PulsateDataManager data = Pulsate.mPulsateDaggerComponent.dataManager();
        AtomicReference<List<PulsateLogDBO>> logs = new AtomicReference<>();
        // The log is written asynchronously, so the query repeats until it finds rows, and the
        // last result is kept for the assertions.
        AppState.runUntil(() -> {
            logs.set(await(data.getAllPulsateLogsForTag(PulsateLogTag.PULSATE_SESSION_MANAGER)));
            return !logs.get().isEmpty();
        });
        assertEquals(1, logs.get().size());
        assertEquals("session line", logs.get().get(0).message);
    }

    @Test
    public void startingASessionWithoutAnAliasClearsTheStoredAlias() {
        PulsateDataManager data = Pulsate.mPulsateDaggerComponent.dataManager();
        // toSingleDefault turns the write into a Single so that await can wait for it to finish.
        await(data.setCurrentUser("0123456789").toSingleDefault(true));

        // Both callbacks are empty; the test checks only what is stored afterwards.
        PulsateFactory.getInstance().startPulsateSession(new IPulsateRequestListener() {
            @Override
            public void onSucess() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });

        // The alias set above must end up empty once the session has started without one.
        AppState.runUntil(() -> await(data.getPulsateCurrentUser()).alias.isEmpty());
    }

    @Test
    public void anAliasKeptInTheOldPreferencesIsStoredAsTheCurrentUserWhenTheAppStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first start after an update from the version that kept the alias in preferences, in
        // a new process, whose SDK reads this test's application's preferences.
        Constructor<PulsateSharedPreferences> start = PulsateSharedPreferences.class.getDeclaredConstructor();
        start.setAccessible(true);
        Field instance = PulsateSharedPreferences.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, start.newInstance());
        // commit writes synchronously, so the migration below sees the alias under its old key and
        // the flag marking the migration as not done.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PulsatePreferencesMigrated", false)
                .putString("PulsateAlias", "0123456789").commit();
        PulsateSharedPreferences.getInstance().migrateSharedPreferencesToDatabase();
        PulsateDataManager data = Pulsate.mPulsateDaggerComponent.dataManager();
        // The migration copies the alias to the current user asynchronously; the message names the
        // step if the wait fails.
        AppState.runUntil("the alias is the current user's", () -> "0123456789".equals(await(data.getPulsateCurrentUser()).alias));

        // The process lifecycle is moved through start and stop, as when the app goes to the
        // foreground and then to the background.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        PulsateAppDatabase database = PulsateAppDatabase.getInstance(app);
        AppState.runUntil("the alias is in the database", () -> {
            // A raw query reads what the database holds, not what the data manager answers, and
            // checks the alias of the first row.
            try (Cursor user = database.query("SELECT alias FROM pulsate_current_user", null)) {
                return user.moveToFirst() && "0123456789".equals(user.getString(0));
            }
        });
    }

    @Test
    public void aRepeatedGeofenceTransitionIsHeldBackForOneDayOfSeconds() {
        PulsateDataManager data = Pulsate.mPulsateDaggerComponent.dataManager();
        // A time in seconds; the repeat window below is measured in seconds from it.
        long enteredAt = 1_700_000_000L;
        data.addGeofenceToActive("fence-1.Shop", 1, enteredAt);
        // firstOrError takes the first answer as a Single; polled until the write from
        // addGeofenceToActive is visible.
        AppState.runUntil(() -> await(data.isActiveGeofence("fence-1.Shop", 1, enteredAt).firstOrError()));

        // 86,400 seconds after entry the transition is still held back, and at 86,401 it is not,
        // so the window includes its last second.
        assertTrue(await(data.isActiveGeofence("fence-1.Shop", 1, enteredAt + 86_400L).firstOrError()));
        assertFalse(await(data.isActiveGeofence("fence-1.Shop", 1, enteredAt + 86_401L).firstOrError()));
    }

    @Test
    public void aGeofenceEnteredThenLeftIsRecordedForSendingEachTime() {
        PulsateDataManager data = Pulsate.mPulsateDaggerComponent.dataManager();
        crossGeofence(Geofence.GEOFENCE_TRANSITION_ENTER);
        // The entry counts as active at the current time in seconds once the receiver has recorded
        // it.
        AppState.runUntil("the entry is recorded", () -> await(data.isActiveGeofence("fence2.Shop", Geofence.GEOFENCE_TRANSITION_ENTER, System.currentTimeMillis() / 1000).firstOrError()));
        // The exit of the same fence is a different transition, so the recorded entry does not
        // hold it back.
        crossGeofence(Geofence.GEOFENCE_TRANSITION_EXIT);

        // The requests are sorted by job id so the expected order can be compared; a request
        // without the extra reads as 0 and fails the comparison.
        AppState.runUntil("both are to be sent", () -> JobManager.instance().getAllJobRequestsForTag(PulsateSendGeofenceJob.PULSATE_SEND_GEOFENCE_JOB).stream()
                .sorted(Comparator.comparingInt(JobRequest::getJobId)).map(job -> job.getExtras().getInt("GEOFENCE_EVENT", 0)).collect(Collectors.toList())
                .equals(List.of(Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT)));
    }

    /** Play services' broadcast of a transition of the fence "fence2.Shop" to the SDK's receiver. */
    private static void crossGeofence(int transition) {
        // The fence is serialized below, as a list of byte arrays, under the extras the broadcast
        // carries.
        Geofence fence = new Geofence.Builder().setRequestId("fence2.Shop").setCircularRegion(51.5, -0.12, 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
        Application app = RuntimeEnvironment.getApplication();
        // The intent names the receiver class, so only the SDK's receiver gets it; the two
        // location extras carry the transition and the fence list.
        app.sendBroadcast(new Intent(app, PulsateGeofenceTransitionsReceiver.class)
                .putExtra(PulsateGeofenceTransitionsReceiver.GEOFENCE_KEY, PulsateGeofenceTransitionsReceiver.GEOFENCE_TYPE)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(List.of(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence)))));
    }

    /** The update as the app queues it (main.utils.PulsateUtil), the action as a card's call to action does. */
    private static PulsateDataManager queueFirstNameAndCampaignAction(String cardGuid) {
        PulsateDataManager data = Pulsate.mPulsateDaggerComponent.dataManager();
        PulsateFactory.getInstance().updateFirstName("Ann");
        // The update goes through the factory and is written asynchronously; the action's write is
        // awaited directly.
        await(Pulsate.mPulsateDaggerComponent.utils().saveUserAction(cardGuid, "campaign", 1700000000L).toSingleDefault(true));
        // Returns only once the update can be read from the queue.
        AppState.runUntil(() -> !await(data.getUserUpdates()).isEmpty());
        return data;
    }

    /** The SDK reads on the io scheduler and answers on the main thread, which this test runs. */
    private static <T> T await(Single<T> single) {
        // Both callbacks store into the same reference, so the wait ends on success or on error.
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        AppState.runUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            // An error is rethrown with its cause, so the test fails on it.
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /** Records the body of the end-session request and answers as the server does, with {}. */
    private static class Recorder extends StubServer {
        /**
         * Set on the server's thread and read on the test's, hence an AtomicReference.
         */
        final AtomicReference<String> body = new AtomicReference<>();

        Recorder() throws java.io.IOException {
            // Port 0 is passed; the port actually used is read back through port().
            super(0);
            // Only the end-session path is routed; it answers 200 with an empty JSON object.
            route("/api/mobile/v2/general/end_session_and_update_data", exchange -> {
                body.set(body(exchange));
                reply(exchange, 200, "application/json", "{}");
            });
        }
    }
}
