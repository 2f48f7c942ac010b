/*
 * Installs one process-wide crash recorder: the first getInstance call saves the current default
 * handler and replaces it with this one. On a crash it writes the stack trace as an ExceptionInfo
 * row with a hash of the trace and a repeat count, then passes the crash on to the saved handler.
 * setAppContext only adds the version name to the log line.
 */
package com.obvivex.analyticshwsdk.entry;

import android.content.Context;
import android.util.Log;

import com.obvivex.analyticshwsdk.support.CollectDatabase;
import com.obvivex.analyticshwsdk.support.DataPackable;
import com.obvivex.analyticshwsdk.support.ExceptionInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Uncaught-exception handler: stores the crash as an exceptions row (reported at the next start)
 * and then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AnalyticsHWSdk";
    private static CrashHandler instance;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;
    private AppContext appContext;

    private CrashHandler(Context context) {
        // The application context is kept because this static singleton outlives any activity
        // passed in.
        this.context = context.getApplicationContext();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            ExceptionInfo info = new ExceptionInfo();
            info.errorTime = System.currentTimeMillis();
            info.message = trace.toString().getBytes(StandardCharsets.UTF_8);
            // The same trace text gives the same hex key, which links repeats of one crash.
            info.shortHashCode = Integer.toHexString(trace.toString().hashCode());
            info.repeat = 1;
            CollectDatabase db = CollectDatabase.getInstance(context);
            List<DataPackable> stored = db.select(CollectDatabase.TYPE_EXCEPTION, "");
            if (stored != null) {
                for (DataPackable row : stored) {
                    ExceptionInfo old = (ExceptionInfo) row;
                    // Ends at the highest matching stored count plus one: stored rows with counts
                    // 1 and 3 give 2 and then 4, and the order gives the same result.
                    if (info.shortHashCode.equals(old.shortHashCode) && old.repeat >= info.repeat) {
                        info.repeat = old.repeat + 1;
                    }
                }
            }
            db.insert(info);
            Log.e(TAG, "crash stored, version " + (appContext == null ? "" : appContext.getVerName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
