package main;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Starts the app as Android does: Robolectric's runner, asked to install the manifest's content
 * providers before Application.onCreate (the messaging SDK's provider installs the SDK, and
 * androidx.startup's starts the process lifecycle). Robolectric leaves them out unless its test
 * environment is told to install them, which its runner doesn't do.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		Object testEnvironment = ((AndroidSandbox) sandbox).getTestEnvironment();
		testEnvironment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(testEnvironment, true);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	/**
	 * Android starts each application in a process of its own; here the messaging SDK's database,
	 * held in a static, would outlive the test's application and carry its rows into the next test.
	 */
	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		super.afterTest(method, bootstrappedMethod);
		try {
			Field database = Class.forName("com.obvora.internal.data.room.PulsateAppDatabase", false,
					bootstrappedMethod.getDeclaringClass().getClassLoader()).getDeclaredField("mPulsateAppDatabase");
			database.setAccessible(true);
			database.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
