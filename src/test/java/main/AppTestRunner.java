package main;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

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
}
