/*
 * Hooks the runner's per-test lifecycle. beforeTest turns one flag on in the sandbox's test
 * environment before it delegates. afterTest clears static fields of app classes through the
 * test's own class loader, and always delegates in a finally block.
 */
package com.mimevel.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric runner that installs the manifest's content providers before Application.onCreate, as a device does
 * (Robolectric lists them but does not create them by default). So androidx.startup runs: ProcessLifecycleOwner
 * moves and EmojiCompat is configured. Each test is a new process, so the app's process-wide singletons are emptied
 * after each test: the settings (they keep the preferences of the first application they saw), the store connection
 * and the consent helpers (activities a test left running would otherwise publish into the next one). Uses Robolectric
 * 4.18.1 internals; re-check on an upgrade.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The setter is looked up by name at runtime rather than called directly. It has to run
        // before super.beforeTest so that it applies to this test's setup.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        // The bootstrapped method's declaring class comes from the sandbox's class loader, so
        // loading through it reaches the copies of the app classes the test actually used.
        ClassLoader app = bootstrappedMethod.getDeclaringClass().getClassLoader();
        try {
            staticField(app, "app.core2.AppSettings", "instance").set(null, null);
            staticField(app, "app.core2.RemoveAdsManager", "instance").set(null, null);
            ((AtomicReference<?>) staticField(app, "app.billing.EntitlementManager", "INSTANCE").get(null)).set(null);
            ((Map<?, ?>) staticField(app, "consent.AdConsentHelper", "instances").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed class or field surfaces here as a failed test rather than passing
            // silently.
            throw new IllegalStateException(e);
        } finally {
            // The finally block makes sure Robolectric's own teardown runs even when clearing a
            // field throws.
            super.afterTest(method, bootstrappedMethod);
        }
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, private ones included;
     * setAccessible lets the caller read or write them.
     */
    private static Field staticField(ClassLoader loader, String type, String name) throws ReflectiveOperationException {
        Field field = loader.loadClass(type).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
