/*
 * Runs a ping-only probe with the same PingDetectTask that a full collection runs second, but with
 * no status view. Results go straight to the given listener, through a fresh PingResult and a
 * handler on the main looper, and the manager's helper tracks progress.
 */
package alvinia;

import android.os.Looper;

import com.calnelor.networkdetection.detect.IPingResultListener;
import com.calnelor.networkdetection.detect.PingResult;

import app.alvinia.PingDetectTask;
import app.alvinia.PingResultHandler;

import model.DetectConfig;

import java.util.ArrayList;

/**
 * PING 诊断任务 - 仅执行 Ping 探测，结果通过回调返回
 */
public final class PingTask implements Runnable {

    public final DetectManager manager;
    public final ArrayList<DetectConfig> list;
    public final IPingResultListener listener;

    public PingTask(DetectManager manager, ArrayList<DetectConfig> list, IPingResultListener listener) {
        this.manager = manager;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public final void run() {
        PingDetectTask wrapper = new PingDetectTask(manager.context, list, null);
        wrapper.progressListener = manager.helper;
        wrapper.listener = listener;
        wrapper.handler = new PingResultHandler(wrapper, Looper.getMainLooper());
        wrapper.pingResult = new PingResult();
        wrapper.runDetection(1002);
    }
}
