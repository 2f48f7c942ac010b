package alvinia;

import app.alvinia.CurlDetectTask;
import app.alvinia.NetInfoDetectTask;
import app.alvinia.PingDetectTask;
import app.alvinia.TcpRequest;
import app.alvinia.TraceRouteTask;
import common.DataStore;
import common.DetectLog;
import common.DetectStateHolder;
import model.DetectConfig;

import java.util.ArrayList;

/**
 * 收集任务 - 串行执行 5 个诊断任务
 */
public final class CollectTask implements Runnable {

    public final DetectManager manager;
    public final ArrayList<DetectConfig> list;
    public final ArrayList<DetectConfig> cmdList;

    public CollectTask(DetectManager manager, ArrayList<DetectConfig> list, ArrayList<DetectConfig> cmdList) {
        this.manager = manager;
        this.list = list;
        this.cmdList = cmdList;
    }

    @Override
    public final void run() {
        DetectLog.log("start thread  = " + Thread.currentThread());

        DataStore store = DetectStateHolder.store;
        // The store is reset and the start time stamped when this run begins on the worker, so a
        // stopped run before it has written its last report and the new run starts from empty
        // results.
        store.reports.clear();
        store.endTime = 0L;
        store.startTime = System.currentTimeMillis();

        DetectManager dm = manager;
        // Cleared when this run begins, so a stop from an earlier run does not cancel it, while a
        // stopped run still on the worker sees its stop until it ends.
        dm.stopped = false;
        // All wrappers are built first so currentIndex always points to a filled slot.
        dm.tasks[0] = new NetInfoDetectTask(dm.context, list, dm.dataCallback);
        dm.tasks[1] = new PingDetectTask(dm.context, list, dm.dataCallback);
        dm.tasks[2] = new TcpRequest(dm.context, list, dm.dataCallback);
        // Curl takes the command list; the other steps take the target list.
        dm.tasks[3] = new CurlDetectTask(dm.context, cmdList, dm.dataCallback);
        // 仅对开启 tr_enabled 的配置执行路由追踪
        ArrayList<DetectConfig> trConfigs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).enabled) {
                trConfigs.add(list.get(i));
            }
        }
        dm.tasks[4] = new TraceRouteTask(dm.context, trConfigs, dm.dataCallback);

        // Only the traceroute step gets the progress helper here.
        dm.tasks[4].progressListener = dm.helper;

        for (int j = 0; j < dm.tasks.length; j++) {
            // Set before the stop check, so after a stop it names the step that was skipped.
            dm.currentIndex = j;
            if (dm.stopped) break;
            // 1001 is full-collection mode; each step runs to completion before the next, in DNS,
            // Ping, TCP, Curl, Traceroute order.
            dm.tasks[j].runDetection(1001);
        }
    }
}
