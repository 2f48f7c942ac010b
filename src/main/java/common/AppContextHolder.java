package common;

import android.content.Context;

/**
 * What the detection SDK knows of its host app: the application context, the keys given to init,
 * the user, the package and the device fingerprint.
 */
public final class AppContextHolder {
    /**
     * All fields are static and stay null until something assigns them.
     */
    public static Context context;
    public static String appId;
    public static String appKey;
    public static String userId;
    public static String packageName;
    public static String fingerDevice;
}
