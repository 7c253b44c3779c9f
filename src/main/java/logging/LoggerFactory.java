/*
 * Makes a new Logger on every call; the shown code keeps no cache.
 */
package logging;

/**
 * Hands out the app's loggers by name.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
