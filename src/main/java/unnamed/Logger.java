package unnamed;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log under the caller's tag: debug for tracing,
 * info for notable steps, e for failures.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
