package dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calnelor.networkdetection.R;

import common.DataStore;
import common.DetectLog;
import common.DetectStateHolder;
import common.NetDetectManager;

import java.lang.ref.WeakReference;

/**
 * Receives activity lifecycle callbacks: remembers the resumed activity, stops a running
 * detection when an activity stops and unbinds the detect service when an activity is destroyed.
 */
public final class AlviNiaLifecycle implements Application.ActivityLifecycleCallbacks {

    public AlviNiaDialog panel;
    public WeakReference<Activity> activityRef;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        DetectLog.log("application onActivityStopped");
        // This only resets the dialog's state and text. It does not message the detect service, so
        // any running task keeps going.
        if (panel != null && panel.started) {
            panel.started = false;
            DataStore store = DetectStateHolder.store;
            store.reports.clear();
            store.startTime = 0L;
            store.endTime = 0L;
            // The same texts are used as for a manual stop, so the button offers to run detection
            // again.
            panel.statusButton.setText(panel.activity.getString(R.string.ndreconnect_detect));
            panel.description.setText(panel.activity.getString(R.string.ndstop_connecting));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A weak reference keeps this listener from holding a finished activity in memory.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DetectLog.log("application onActivityDestroyed");
        Activity previousActivity = activityRef == null ? null : activityRef.get();
        // The reference is cleared only when the destroyed activity is the one last resumed, so
        // destroying a background activity keeps it.
        if (previousActivity == activity) {
            activityRef = null;
        }

        NetDetectManager manager = NetDetectManager.getInstance(activity);
        // The service is unbound on any activity's destruction, but only once, because intent
        // is nulled afterwards.
        if (manager.intent != null && manager.context != null) {
            manager.context.unbindService(manager.connection);
            // service and intent are nulled so the toggle listener sees no bound service and
            // skips detection.
            manager.service = null;
            manager.intent = null;
        }
    }
}
