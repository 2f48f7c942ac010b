package com.obvivex.analyticshwsdk.entry;

/**
 * Process-wide debug switch; while it is on the SDK logs more.
 */
public class AnalyticsHWConfig {

    /**
     * Starts off on every process start and is never stored.
     */
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        AnalyticsHWConfig.debug = debug;
    }
}
