/*
 * Runs each test in a Robolectric sandbox whose content providers are installed before the
 * application starts, and ends each test by resetting the state that libraries keep in statics for
 * the whole run. beforeTest turns on provider installation and then lets Robolectric build the
 * application. afterTest runs ProcessEnd through the sandbox's class loader, so that the reset
 * reaches the same static fields the test's code used. ProcessEnd stops RxJava's threads, clears
 * the messaging SDK's holders, and rewinds androidx.startup, the process lifecycle, android-job,
 * Firebase, EventBus and Timber, reaching private fields by name.
 */
package main;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import com.evernote.android.job.JobManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedFragment;
import com.obvora.internal.util.PulsateConstants;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import timber.log.Timber;

/**
 * Starts the app as Android does: Robolectric's runner, asked to install the manifest's content
 * providers before Application.onCreate (the messaging SDK's provider installs the SDK, and
 * androidx.startup's starts the process lifecycle). Robolectric leaves them out unless its test
 * environment is told to install them, which its runner doesn't do.
 * <p>
 * Android starts each application in a process of its own. Robolectric gives each test a new
 * application but keeps the classes, and so the statics, of every library for the whole run:
 * each test ends here as its process would (see {@link ProcessEnd}).
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		Object testEnvironment = ((AndroidSandbox) sandbox).getTestEnvironment();
		// The environment belongs to the sandbox's class loader, so its setter is looked up and
		// called by name on its own class. It must run before super.beforeTest, because that call
		// sets up the application and reads the flag there.
		testEnvironment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(testEnvironment, true);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		// A failure inside run arrives as InvocationTargetException, which is itself a
		// ReflectiveOperationException. It is therefore rethrown as IllegalStateException and
		// fails the test, as a field name that no longer exists does.
		try {
			// The sandbox's own copy of the class, which sees the statics of the test's classes.
			Class.forName(ProcessEnd.class.getName(), true, bootstrappedMethod.getDeclaringClass().getClassLoader())
					.getMethod("run").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// Runs whether or not the reset failed, so Robolectric's own teardown always follows.
			super.afterTest(method, bootstrappedMethod);
		}
	}

	/**
	 * What the process of a test holds beyond its application, dropped while the application is
	 * still up: the threads that run its work, and the statics that the next test's start would
	 * otherwise find set and skip, or that would carry this test's objects into the next one.
	 */
	public static final class ProcessEnd {

		/**
		 * Runs after the test body, while the application is still up. Every read and write here
		 * touches the sandbox's copies of the statics.
		 */
		public static void run() throws ReflectiveOperationException {
			// Threads: the work still running on RxJava's schedulers (requests, database reads)
			// stops, and would otherwise answer into the next test's main looper.
			Schedulers.shutdown();
			// The next test runs in this same class loader, so the schedulers are started again at
			// once rather than left shut down.
			Schedulers.start();

			// The messaging SDK: its component and managers, its database, its network listener,
			// its job creator, the subscribers of its server address (each test's request manager
			// would go on rebuilding its client, and sending, for the next test's server), the
			// inbox's saved intent and listener, and the feed's saved scroll state.
			Disposable network = (Disposable) get(Pulsate.class, "mNetworkDisposable", null);
			// The field stays null when the SDK never started in this test, so it is disposed only
			// if set, then cleared either way.
			if (network != null) {
				network.dispose();
			}
			set(Pulsate.class, "mNetworkDisposable", null, null);
			set(Pulsate.class, "mPulsateJobCreator", null, null);
			// This field is public and assigned directly; the private ones go through set.
			Pulsate.mPulsateDaggerComponent = null;
			set(PulsateAppDatabase.class, "mPulsateAppDatabase", null, null);
			// A PublishSubject can't be made to drop its subscribers, so it is replaced, leaving
			// this test's subscribers on an object that nothing emits to.
			PulsateConstants.mServerAddressSubject = PublishSubject.create();
			PulsateConstants.mInterceptorSubject = PublishSubject.create();
			PulsateInboxManager.mUnauthorizedIntent = null;
			PulsateInboxManager.mUserUnauthorizedListener = null;
			set(PulsateFeedFragment.class, "mBundleRecyclerViewState", null, null);

			// androidx.startup: it would not run its initializers (the process lifecycle's) again.
			set(AppInitializer.class, "sInstance", null, null);
			// The process lifecycle: no activity started, no observer (the SDK's managers of this
			// test), and a state that starts from INITIALIZED.
			LifecycleOwner process = ProcessLifecycleOwner.get();
			set(ProcessLifecycleOwner.class, "mRegistry", process, new LifecycleRegistry(process));
			set(ProcessLifecycleOwner.class, "mStartedCounter", process, 0);
			set(ProcessLifecycleOwner.class, "mResumedCounter", process, 0);
			set(ProcessLifecycleOwner.class, "mPauseSent", process, true);
			set(ProcessLifecycleOwner.class, "mStopSent", process, true);
			((AtomicBoolean) get(Class.forName("androidx.lifecycle.LifecycleDispatcher"), "sInitialized", null)).set(false);

			// android-job: its manager holds this test's application, its job storage and creators.
			if (get(JobManager.class, "instance", null) != null) {
				// The instance field is read directly, so destroy, which is private, is called
				// only when a manager exists.
				Method destroy = JobManager.class.getDeclaredMethod("destroy");
				destroy.setAccessible(true);
				destroy.invoke(JobManager.instance());
			}
			// Firebase's app and instance id, made for this test's application by its provider.
			FirebaseInstanceId.clearInstancesForTest();
			// Both are cleared so that the next test's application can create its own.
			FirebaseApp.clearInstancesForTest();
			// EventBus's default bus, with the subscribers of this test's screens.
			set(EventBus.class, "defaultInstance", null, null);
			// Timber's trees, one more planted by each start of the SDK.
			Timber.uprootAll();
		}

		/**
		 * getDeclaredField looks only at type itself, not its superclasses; object is null for a
		 * static field.
		 */
		private static Object get(Class<?> type, String name, Object object) throws ReflectiveOperationException {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		}

		/**
		 * Writes the same way; a boxed 0 or true, as passed above, is unboxed by Field.set into an
		 * int or boolean field.
		 */
		private static void set(Class<?> type, String name, Object object, Object value) throws ReflectiveOperationException {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(object, value);
		}
	}
}
