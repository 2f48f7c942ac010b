/*
 * Runs one nslookup lookup on the manager's worker thread. It builds an NslookupDetectTask for the
 * single config from runCommand and attaches the manager's progress helper, an NslookupRelay back
 * to this task, a fresh DetectData holder and a main-looper handler. It then starts the run.
 */
package alvinia;

import android.os.Looper;

import com.calnelor.networkdetection.detect.ICmdResultListener;

import app.alvinia.DetectData;
import app.alvinia.NsLookupHandler;
import app.alvinia.NslookupDetectTask;

import model.DetectConfig;

import java.util.ArrayList;

/**
 * NSLookup 诊断任务 - 仅执行 Nslookup 探测，结果通过回调返回
 */
public final class NslookupTask implements Runnable {

    public final DetectManager manager;
    public final ArrayList<DetectConfig> list;
    public final ICmdResultListener listener;

    public NslookupTask(DetectManager manager, ArrayList<DetectConfig> list, ICmdResultListener listener) {
        this.manager = manager;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public final void run() {
        NslookupDetectTask wrapper = new NslookupDetectTask(manager.context, list);
        wrapper.progressListener = manager.helper;
        // The relay gives the wrapper a path back to this task and its listener.
        wrapper.nslookupSink = new NslookupRelay(this);
        wrapper.resultHolder = new DetectData();
        wrapper.networkChecker = new NsLookupHandler(wrapper, Looper.getMainLooper());
        wrapper.runDetection(1002);
    }
}
