/*
 * Owns one single-thread executor on which all detection work runs in submission order. That work
 * is a retry of cached uploads queued at construction, full collection runs started by
 * startCollect, and one-off commands from runCommand. CollectTask fills the five-slot tasks array
 * and steps through it, updating currentIndex and checking stopped between tasks. Results go to
 * the status view in dataCallback, and config replies reach the main thread through handler.
 */
package alvinia;

import android.content.Context;
import android.os.Looper;

import com.calnelor.logsys.LogSysUtils;
import com.calnelor.networkdetection.detect.ICmdResultListener;

import app.alvinia.DetectTask;
import common.AppContextHolder;
import common.DetectLog;
import common.NetDataUploader;
import dialog.DetectStatusView;
import model.DetectConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 网络检测调度器 - 串行执行 5 个诊断任务
 * 诊断顺序：DNS/Ping/TCP/Curl/Traceroute
 */
public final class DetectManager {

    /**
     * Volatile so a write from another thread is seen by the worker, which reads the flag before
     * each task.
     */
    public volatile boolean stopped = false;

    public final ExecutorService executor = Executors.newSingleThreadExecutor(new CollectorThreadFactory());
    public final Context context;
    public DetectStatusView dataCallback;
    public final TaskHelper helper;
    public final DetectTask[] tasks = new DetectTask[5];
    /**
     * -1 until a collection run sets it; after that it holds the index of the task reached, 4
     * after a full run.
     */
    public int currentIndex = -1;
    public String detectId;
    public DataHandler handler;
    public final LogSysUtils logger;
    public Future collectFuture;
    public int sendStatus;

    public DetectManager(Context ctx) {
        this.context = ctx;
        AppContextHolder.packageName = ctx.getPackageName();
        this.helper = new TaskHelper(this);
        this.handler = new DataHandler(Looper.getMainLooper(), this);

        logger = new LogSysUtils(ctx);
        LogSysUtils.init(AppContextHolder.appId, AppContextHolder.appKey, "");

        logger.postOneLog("yk_nd_error_log");
        // Cached uploads are queued before any collection can be submitted, so on this single
        // thread the retry runs first.
        final File[] cached = NetDataUploader.pendingFiles(ctx);
        if (cached.length != 0) {
            executor.submit(new RetryTask(this, cached));
        }
    }

    public final void runCommand(String cmd, ICmdResultListener listener) {
        if (cmd == null || cmd.trim().isEmpty()) return;
        String cmdTrimmed = cmd.trim();
        String cmdLower = cmdTrimmed.toLowerCase();

        if (cmdLower.startsWith("nslookup")) {
            String url = "";
            // The word after the command is the host: "nslookup example.com" gives example.com,
            // and a bare "nslookup" gives an empty host.
            String[] arr = cmdTrimmed.split("\\s+");
            if (arr.length > 1) {
                url = arr[1];
            }
            ArrayList<DetectConfig> configList = new ArrayList<>();
            DetectConfig config = new DetectConfig();
            config.url = url;
            configList.add(config);
            executor.submit(new NslookupTask(this, configList, listener));
        } else if (cmdLower.startsWith("dig")) {
            String url = "";
            String[] arr = cmdTrimmed.split("\\s+");
            if (arr.length > 1) {
                url = arr[1];
            }
            ArrayList<DetectConfig> configList = new ArrayList<>();
            DetectConfig config = new DetectConfig();
            config.url = url;
            configList.add(config);
            executor.submit(new DigTask(this, configList, listener));
        } else if (cmdLower.startsWith("curl")) {
            // Curl keeps the whole trimmed command line rather than a parsed host.
            ArrayList<DetectConfig> configList = new ArrayList<>();
            DetectConfig config = new DetectConfig();
            config.command = cmdTrimmed;
            configList.add(config);
            executor.submit(new CurlTask(this, configList, listener));
        } else {
            DetectLog.log("collectCmd: 不支持的命令 [" + cmd + "]，仅支持 curl / nslookup / dig");
        }
    }

    public static void startCollect(DetectManager dm, ArrayList<DetectConfig> checkList, ArrayList<DetectConfig> cmdList) {
        // Cancelling interrupts an unfinished run; the new run is queued behind it on the single
        // thread and resets the store and the stop flag when it starts.
        if (dm.collectFuture != null && !dm.collectFuture.isDone()) {
            dm.collectFuture.cancel(true);
        }

        DetectLog.log("startCollect thread = " + Thread.currentThread());

        dm.collectFuture = dm.executor.submit(new CollectTask(dm, checkList, cmdList));
    }
}
