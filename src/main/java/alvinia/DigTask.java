/*
 * Runs one dig lookup on the manager's worker thread. It builds a DigDetectTask for the single
 * config and gives it the manager's progress helper, a DigRelay pointing back to this task, a
 * fresh DigResult and a main-looper handler for completion.
 */
package alvinia;

import android.os.Looper;

import com.calnelor.networkdetection.detect.ICmdResultListener;

import app.alvinia.CmdResultHandler;
import app.alvinia.DigResult;
import app.alvinia.DigDetectTask;

import model.DetectConfig;

import java.util.ArrayList;

/**
 * DIG 诊断任务 - 仅执行 Dig 探测，结果通过回调返回
 */
public final class DigTask implements Runnable {

    public final DetectManager manager;
    public final ArrayList<DetectConfig> list;
    public final ICmdResultListener listener;

    public DigTask(DetectManager manager, ArrayList<DetectConfig> list, ICmdResultListener listener) {
        this.manager = manager;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public final void run() {
        DigDetectTask wrapper = new DigDetectTask(manager.context, list);
        wrapper.progressListener = manager.helper;
        // The relay carries this task, and with it the listener from runCommand, to the dig
        // wrapper.
        wrapper.digListener = new DigRelay(this);
        wrapper.digResult = new DigResult();
        wrapper.completionHandler = new CmdResultHandler(wrapper, Looper.getMainLooper());
        wrapper.runDetection(1002);
    }
}
