/*
 * Runs one curl command from runCommand on the manager's worker thread. It builds a CurlDetectTask
 * with no status view and routes its curl results through CurlResultAdapter to this task's
 * listener. A handler on the main looper reports completion.
 */
package alvinia;

import android.os.Looper;

import com.calnelor.networkdetection.detect.CurlResult;
import com.calnelor.networkdetection.detect.ICmdResultListener;

import app.alvinia.CurlDetectTask;
import app.alvinia.CurlResultHandler;

import model.DetectConfig;

import java.util.ArrayList;

public final class CurlTask implements Runnable {

    public final DetectManager manager;
    public final ArrayList<DetectConfig> list;
    public final ICmdResultListener listener;

    public CurlTask(DetectManager manager, ArrayList<DetectConfig> list, ICmdResultListener listener) {
        this.manager = manager;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public final void run() {
        CurlDetectTask wrapper = new CurlDetectTask(manager.context, list, null);
        wrapper.progressListener = manager.helper;
        wrapper.curlSink = new CurlResultAdapter(this);
        wrapper.curlResult = new CurlResult();
        wrapper.completionHandler = new CurlResultHandler(wrapper, Looper.getMainLooper());
        // Single-command tasks pass 1002 here, while the full collection in CollectTask passes
        // 1001.
        wrapper.runDetection(1002);
    }
}
