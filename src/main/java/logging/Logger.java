/*
 * Static helpers that write to logcat under the caller's tag. The single shared instance offers
 * log(String) to callers that hold an object, and this writes through writeLog under the fixed
 * tag.
 */
package logging;

import android.util.Log;

/**
 * Log lines to logcat. Debug, info and plain log lines are written only while {@link #enabled}
 * is set; warnings and errors always.
 */
public class Logger {
    private static final String TAG = "Robomate";

    /**
     * An unset static boolean starts false, so debug, info and log lines stay silent until a
     * caller sets it.
     */
    public static boolean enabled;

    public static void debug(String tag, String message) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable error) {
        // The throwable's own toString becomes the message, and its stack trace is attached.
        Log.e(tag, String.valueOf(error), error);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void logException(String tag, Throwable error) {
        error(tag, error);
    }

    public static void logWithException(String tag, String message, Throwable error) {
        error(tag, message, error);
    }

    public static void writeLog(String message) {
        log(TAG, message);
    }

    private static final Logger INSTANCE = new Logger();

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void log(String message) {
        writeLog(message);
    }
}
