package com.calnelor.logsys;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's log-system library (not to be had here). It keeps the keys the SDK
 * hands it, for the request headers, and keeps every reported log line in memory and in logcat
 * instead of sending it to the log server.
 */
public class LogSysUtils {
    public static String AppKey = "";
    public static String Token = "";
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    private final Context context;

    public LogSysUtils(Context context) {
        this.context = context;
    }

    public static void init(String appId, String appKey, String channel) {
        AppKey = appKey == null ? "" : appKey;
    }

    public static void init(Context context, String appId, String token) {
        Token = token == null ? "" : token;
    }

    /**
     * Opens the log channel named tag for this app.
     */
    public void postOneLog(String tag) {
        Log.i("LogSys", "log channel " + tag + " for " + context.getPackageName());
    }

    public void reportLog(String tag, String module, String version, String event, String message) {
        String line = tag + "|" + module + "|" + version + "|" + event + "|" + message;
        reports.add(line);
        Log.w("LogSys", line);
    }
}
