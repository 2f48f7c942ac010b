package com.obvivex.analyticshwsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own key-value store in the app's shared preferences.
 */
public class ResourceUtil {

    /**
     * Every saved value lives in this file, so changing the name loses them.
     */
    private static final String PREFERENCES_NAME = "analyticshwsdk";

    /**
     * Returns null when the key was never saved.
     */
    public static String getPreferences(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void savePreferences(Context context, String key, String value) {
        // commit writes synchronously, so the calling thread waits until the value is on disk.
        preferences(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
