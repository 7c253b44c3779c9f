package com.mimevel.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric runner that installs the manifest's content providers before Application.onCreate, as a device does
 * (Robolectric lists them but does not create them by default). So androidx.startup runs: ProcessLifecycleOwner
 * moves and EmojiCompat is configured. Each test is a new process, so the app's settings singleton, which keeps the
 * preferences of the first application it saw, starts empty. Uses Robolectric 4.18.1 internals; re-check on an upgrade.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        Field settings = sandbox.getRobolectricClassLoader().loadClass("app.core2.AppSettings").getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
