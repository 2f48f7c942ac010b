/*
 * Sends log and debug lines at debug level and info lines at info level to Logcat under the
 * AlviNia tag, and each method checks the static enabled flag first.
 */
package common;

import android.util.Log;

/**
 * The SDK's log; silent unless AlviNia.setLogEnable(true).
 */
public final class DetectLog {
    private static final String TAG = "AlviNia";
    public static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }
}
