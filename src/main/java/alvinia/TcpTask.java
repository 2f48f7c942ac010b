/*
 * Runs a TCP-only probe with the same TcpRequest that a full collection runs third, but with no
 * status view. The listener is set directly, and a main-looper handler reports completion. Unlike
 * the other single probes, it creates no result object before the run.
 */
package alvinia;

import android.os.Looper;

import com.calnelor.networkdetection.detect.ITcpResultListener;

import app.alvinia.TcpRequest;
import app.alvinia.TcpResultHandler;

import model.DetectConfig;

import java.util.ArrayList;

/**
 * TCP 诊断任务 - 仅执行 TCP 探测，结果通过回调返回
 */
public final class TcpTask implements Runnable {

    public final DetectManager manager;
    public final ArrayList<DetectConfig> list;
    public final ITcpResultListener listener;

    public TcpTask(DetectManager manager, ArrayList<DetectConfig> list, ITcpResultListener listener) {
        this.manager = manager;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public final void run() {
        TcpRequest wrapper = new TcpRequest(manager.context, list, null);
        wrapper.progressListener = manager.helper;
        wrapper.listener = listener;
        wrapper.handler = new TcpResultHandler(wrapper, Looper.getMainLooper());
        wrapper.runDetection(1002);
    }
}
