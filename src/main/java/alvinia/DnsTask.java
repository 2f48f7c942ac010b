/*
 * Runs a DNS-only probe with the same NetInfoDetectTask that a full collection runs first, but
 * with no status view. Unlike the command tasks, it gives the listener to the wrapper directly
 * rather than through a relay. A fresh DNSResult and a main-looper handler are set before the run
 * starts, and the manager's helper tracks progress.
 */
package alvinia;

import android.os.Looper;

import com.calnelor.networkdetection.detect.DNSResult;
import com.calnelor.networkdetection.detect.IDNSResultListener;

import app.alvinia.DnsResultHandler;
import app.alvinia.NetInfoDetectTask;

import model.DetectConfig;

import java.util.ArrayList;

/**
 * DNS 诊断任务 - 仅执行 DNS 探测，结果通过回调返回
 */
public final class DnsTask implements Runnable {

    public final DetectManager manager;
    public final ArrayList<DetectConfig> list;
    public final IDNSResultListener listener;

    public DnsTask(DetectManager manager, ArrayList<DetectConfig> list, IDNSResultListener listener) {
        this.manager = manager;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public final void run() {
        NetInfoDetectTask wrapper = new NetInfoDetectTask(manager.context, list, null);
        wrapper.progressListener = manager.helper;
        wrapper.listener = listener;
        wrapper.callbackHandler = new DnsResultHandler(wrapper, Looper.getMainLooper());
        wrapper.dnsResult = new DNSResult();
        wrapper.runDetection(1002);
    }
}
