/*
 * Runs a traceroute-only probe with the TraceRouteTask that a full collection runs last. The
 * caller's list is used as given, without the tr_enabled filter that CollectTask applies. Results
 * go to the listener through a fresh TraceRouterResult and a main-looper handler.
 */
package alvinia;

import android.os.Looper;

import com.calnelor.networkdetection.detect.ITrResultListener;
import com.calnelor.networkdetection.detect.TraceRouterResult;

import app.alvinia.TraceHandler;
import app.alvinia.TraceRouteTask;

import model.DetectConfig;

import java.util.ArrayList;

/**
 * 路由诊断任务 - 仅执行 Traceroute 探测，结果通过回调返回
 */
public final class TracerouteTask implements Runnable {

    public final DetectManager manager;
    public final ArrayList<DetectConfig> list;
    public final ITrResultListener listener;

    public TracerouteTask(DetectManager manager, ArrayList<DetectConfig> list, ITrResultListener listener) {
        this.manager = manager;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public final void run() {
        TraceRouteTask wrapper = new TraceRouteTask(manager.context, list, null);
        wrapper.progressListener = manager.helper;
        wrapper.listener = listener;
        wrapper.result = new TraceRouterResult();
        wrapper.handler = new TraceHandler(wrapper, Looper.getMainLooper());
        wrapper.runDetection(1002);
    }
}
