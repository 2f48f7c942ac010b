package com.calnelor.logsys.utils;

import com.calnelor.logsys.LogSysUtils;

/**
 * Stand-in for the log-system library's crash reporter: once installed, an uncaught exception is
 * added to the log lines and then handed to the handler that was there before.
 */
public class CrashHandler {
    private static boolean installed;

    public static synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            LogSysUtils.reports.add("crash|" + thread.getName() + "|" + ex);
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        });
    }
}
