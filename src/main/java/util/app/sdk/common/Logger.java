package util.app.sdk.common;

import android.util.Log;

/**
 * Log lines of the SDK, tagged with the simple name of the calling class.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * @param error   true for an error line, else a debug line
     * @param caller  class that logs
     * @param message text of the line
     */
    public static void log(final boolean error, final Class<?> caller, final String message) {
        final String tag = caller != null ? caller.getSimpleName() : Logger.class.getSimpleName();
        if (error) {
            Log.e(tag, String.valueOf(message));
        } else {
            Log.d(tag, String.valueOf(message));
        }
    }
}
