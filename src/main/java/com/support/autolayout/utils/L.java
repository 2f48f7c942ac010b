/*
 * Logs error messages under one fixed tag, and only when the static debug flag is on; the flag is
 * off by default.
 */
package com.support.autolayout.utils;

import android.util.Log;

/**
 * Log统一管理类
 */
public class L {

    private static final String TAG = "AUTO_LAYOUT";
    public static boolean debug = false;

    //E日志，只有debug模式
    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

}
