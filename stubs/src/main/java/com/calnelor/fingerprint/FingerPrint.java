package com.calnelor.fingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.calnelor.logsys.utils.NativeUtils;

/**
 * Stand-in for the maker's fingerprint library (not to be had here): the fingerprint is a digest
 * of the device's Android id, build fingerprint and model, and of the app's id.
 */
public class FingerPrint {
    private static FingerPrint instance;
    private final Context context;

    private FingerPrint(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FingerPrint getInstance(Context context) {
        if (instance == null) {
            instance = new FingerPrint(context);
        }
        return instance;
    }

    public void init(String appId, String appKey, IFingerListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String fingerprint = NativeUtils.getServerSignInner(androidId + "|" + Build.FINGERPRINT + "|" + Build.MODEL + "|" + appId);
        if (listener != null) {
            listener.onFingerDevice(fingerprint);
        }
    }
}
