package com.calnelor.networkdetection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.calnelor.networkdetection.service.AlviNiaService;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import alvinia.DetectManager;
import common.ApiConfig;
import common.DetectStateHolder;
import common.NetDetectManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.DetectApiServer;

/**
 * Plays the host app of the detection SDK under Robolectric: the detection API stand-in on
 * 127.0.0.1, an activity, the service's binder registered, and AlviNia initialised.
 */
public final class DetectHost {
    public final DetectApiServer server;
    public final ActivityController<Activity> controller;
    public final Activity activity;
    public final DetectManager detectManager;

    public DetectHost() throws Exception {
        // the binder and ApiConfig.baseUrl must be in place before init binds the service
        server = bindService();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        AlviNia.getInstance().init(activity, "YOUR_APP_ID", "YOUR_APP_KEY");
        // the service connection arrives through the main looper, which await idles
        await(() -> manager().service != null);
        // kept so stop() reaches this manager even after a later init replaces the service's one
        detectManager = manager().service.controller;
    }

    /**
     * The host's part before init: the API stand-in with one target and one curl command, and
     * the service's binder registered with Robolectric.
     */
    public static DetectApiServer bindService() throws Exception {
        // the SDK keeps its connection and lifecycle in statics; each run starts them afresh
        setStatic(NetDetectManager.class, "instance", null);
        setStatic(AlviNia.class, "netActivityLifeCycle", null);
        // the dialog is an instance field of the singleton, so it is reset on getInstance()
        Field dialog = AlviNia.class.getDeclaredField("alviNiaDialog");
        dialog.setAccessible(true);
        dialog.set(AlviNia.getInstance(), null);
        DetectStateHolder.store.reports.clear();
        DetectApiServer server = new DetectApiServer().target("t1", "127.0.0.1", true);
        server.command("c1", "curl -s " + server.baseUrl() + "api/v1/mobile/sendNet");
        ApiConfig.baseUrl = server.baseUrl();
        Application application = RuntimeEnvironment.getApplication();
        AlviNiaService service = Robolectric.setupService(AlviNiaService.class);
        // Robolectric hands this binder to any bindService for that component
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, AlviNiaService.class), service.onBind(null));
        return server;
    }

    /** Ends a run still going on the manager made at the start, and the API stand-in. */
    public void stop() {
        detectManager.stopped = true;
        detectManager.executor.shutdownNow();
        server.stop();
    }

    public static NetDetectManager manager() {
        return NetDetectManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * null target because the field is static; a wrong name throws NoSuchFieldException
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // idling runs callbacks posted to the main thread, which the condition may wait on
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the last check after the deadline makes a timeout fail the test; the condition may be
        // called many times, so it must be repeatable
        assertTrue("condition not met in time", condition.call());
    }
}
