package org.cocos2dx.lua;

import static com.calnelor.networkdetection.DetectHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.calnelor.networkdetection.DetectHost;
import com.obvivex.analyticshwsdk.AnalyticsHWSdk;
import com.obvivex.analyticshwsdk.AnalyticsHWSdkTest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.DetectApiServer;
import stubs.ReportServer;
import stubs.ShadowSdkHelper;

/**
 * Starts the game as the host does: the analytics report endpoint and the detection API on
 * 127.0.0.1, the detection service's binder registered, then AppActivity under Robolectric.
 */
public final class GameHost {
    public final ReportServer reports;
    public final DetectApiServer detectApi;
    public final ActivityController<AppActivity> controller;
    public final AppActivity activity;

    public GameHost() throws Exception {
        // Both the SDK state and the results list outlive a test. They are cleared here so last()
        // never finds an earlier test's result.
        AnalyticsHWSdkTest.resetSdk();
        ShadowSdkHelper.results.clear();
        reports = new ReportServer();
        // uploads are refused until a run lets them through, so the rows a test reads stay
        reports.status = 500;
        AnalyticsHWSdk.setReportAddress(reports.address());
        detectApi = DetectHost.bindService();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // The constructor returns only after DetectHost's manager holds a service, so a test may
        // use it at once.
        await(() -> DetectHost.manager().service != null);
    }

    /** The last JSON the game received under this name, waiting for it (20 s at most). */
    public static JSONObject received(String name) throws Exception {
        await(() -> last(name) != null);
        // This reads again after the wait. The scan is newest first, so a result that came in
        // meanwhile is the one returned.
        return last(name);
    }

    static JSONObject last(String name) throws Exception {
        // Newest first, so when several results share a name the latest wins. Every entry is
        // parsed, and one that is not a JSON object throws.
        for (int i = ShadowSdkHelper.results.size() - 1; i >= 0; i--) {
            JSONObject json = new JSONObject(ShadowSdkHelper.results.get(i));
            // An entry without "name" reads as "" and matches no non-empty name.
            if (name.equals(json.optString("name"))) {
                return json;
            }
        }
        return null;
    }

    /** Installs an app of that package on the device. */
    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only Robolectric's package manager knows of it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    public void stop() {
        reports.stop();
        detectApi.stop();
    }
}
