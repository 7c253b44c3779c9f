/*
 * Each level method formats its message with format and passes it to Log.println, using the
 * logger's name as the tag. trace and verbose both log at VERBOSE; info, notice and important all
 * log at INFO.
 */
package logging;

import android.util.Log;

/**
 * A named logger writing through android.util.Log. Messages take "{}" placeholders, filled in
 * order from the arguments; a Throwable given after the last filled argument is logged with its
 * stack trace.
 */
public final class Logger {

    private final String name;

    /**
     * Package-private: loggers come from LoggerFactory.getLogger.
     */
    Logger(String name) {
        this.name = name;
    }

    public void trace(String format, Object... args) {
        log(Log.VERBOSE, format, args);
    }

    public void verbose(String format, Object... args) {
        log(Log.VERBOSE, format, args);
    }

    public void debug(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public void info(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public void notice(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public void important(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public void warn(String format, Object... args) {
        log(Log.WARN, format, args);
    }

    public void error(String format, Object... args) {
        log(Log.ERROR, format, args);
    }

    /**
     * Replaces each "{}" in the format with the next argument; placeholders without an argument
     * stay as they are, arguments without a placeholder are left out.
     */
    public static String format(String format, Object... args) {
        // String.valueOf turns a null format into the text "null" instead of failing.
        String text = String.valueOf(format);
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            // The search runs in the format text only, so "{}" inside an argument is never
            // replaced.
            int at = text.indexOf("{}", start);
            if (at < 0) {
                break;
            }
            // Example: format("{} of {}", 3, 9) appends "" and 3, then " of " and 9, then the
            // empty tail, giving "3 of 9".
            out.append(text, start, at).append(arg);
            start = at + 2;
        }
        // The tail after the last used placeholder is copied as it is, with any placeholders left
        // in it.
        return out.append(text, start, text.length()).toString();
    }

    private void log(int priority, String format, Object[] args) {
        String message = format(format, args);
        int last = args.length - 1;
        // Only a Throwable that no placeholder takes is logged with its stack trace.
        if (last >= 0 && args[last] instanceof Throwable
                && String.valueOf(format).split("\\{\\}", -1).length - 1 <= last) {
            // split with limit -1 keeps trailing empty parts, so its length minus one is the
            // number of placeholders. Example: "failed {}" with (path, e) has one placeholder and
            // last index 1, so e's trace is added; with (e) alone, 1 > 0, so e only fills the
            // placeholder.
            message += '\n' + Log.getStackTraceString((Throwable) args[last]);
        }
        Log.println(priority, name, message);
    }
}
