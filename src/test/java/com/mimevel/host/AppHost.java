/*
 * Runs LaunchApp through JUnit's JUnitCore as a plain program. It prints each failure and its
 * cause chain to standard error, adding a hint when a link is a ClassNotFoundException. It exits
 * with status 0 on success or 1 otherwise, so a shell or build step can tell whether the app
 * started.
 */
package com.mimevel.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Entry point of the start command (exec execution run-app): runs {@link LaunchApp} and reports how it went. */
public final class AppHost {

    private AppHost() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            Throwable cause = failure.getException();
            System.err.println("[start] FAILED: " + cause);
            // Walks the cause chain from the failure itself; the first link is not printed again,
            // because it was already printed as FAILED.
            for (Throwable c = cause; c != null; c = c.getCause()) {
                if (c != cause) System.err.println("[start]   caused by: " + c);
                if (c instanceof ClassNotFoundException) {
                    System.err.println("[start]   (a class the manifest names is not compiled: see the <excludes> in pom.xml)");
                }
            }
            // Boolean.getBoolean is false unless the JVM was started with -Dstart.trace=true, so
            // stack traces stay off by default.
            if (Boolean.getBoolean("start.trace")) cause.printStackTrace();
        }
        if (!result.wasSuccessful()) {
            System.err.println("[start] the program did not start (add -Dstart.trace=true for the stack trace)");
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
