/*
 * Entry point of a network-detection SDK, reached through a shared instance. init must run first:
 * it stores the application context and ids in AppContextHolder and binds the detection service.
 * On later calls it stops any detection in progress and gives the bound service a fresh
 * DetectManager. A lifecycle tracker, registered once, keeps a weak reference to the latest
 * activity and the shown dialog. Each collect method wraps one URL in a one-element config list
 * and submits a matching task to the current manager's executor. If the service is not yet
 * available, the collect methods do nothing and the listener is never called.
 */
package com.calnelor.networkdetection;

import alvinia.DetectManager;
import alvinia.TracerouteTask;
import alvinia.TcpTask;
import alvinia.DnsTask;
import alvinia.PingTask;

import dialog.AlviNiaDialog;
import dialog.AlviNiaLifecycle;

import model.DetectConfig;

import app.alvinia.DetectTask;

import alvinia.bridge.AlviNiaHolder;
import alvinia.bridge.FingerDeviceListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calnelor.fingerprint.FingerPrint;
import com.calnelor.logsys.utils.CrashHandler;
import com.calnelor.networkdetection.detect.ICmdResultListener;
import com.calnelor.networkdetection.detect.IDNSResultListener;
import com.calnelor.networkdetection.detect.INetDialogListener;
import com.calnelor.networkdetection.detect.IPingResultListener;
import com.calnelor.networkdetection.detect.ITcpResultListener;
import com.calnelor.networkdetection.detect.ITrResultListener;
import com.calnelor.networkdetection.service.AlviNiaService;

import common.AppContextHolder;
import common.ApiConfig;
import common.DetectLog;
import common.NetDetectManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AlviNia {
    private AlviNiaDialog alviNiaDialog;
    /**
     * Static, so it is created and registered with the Application only once, however many times
     * init runs.
     */
    private static AlviNiaLifecycle netActivityLifeCycle;

    //单例模式
    public static AlviNia getInstance() {
        // The instance comes from the holder class, which builds it through the public constructor
        // that takes a marker.
        return AlviNiaHolder.detector;

    }

    //设置网络检测接口环境
    public static void setIsOnline(boolean useOnlineService) {
        // Writes a static base address that later API calls read, so it should be set before
        // detection starts.
        if (useOnlineService) {
            ApiConfig.baseUrl = "https://detect-api.example/";
        } else {
            ApiConfig.baseUrl = "http://10.225.136.161:8050/";
        }
    }

    //SDK初始化
    public void init(Activity activity, String appId, String appKey) {
        CrashHandler.init();
        // Registering only when null avoids adding duplicate lifecycle callbacks on repeated init
        // calls.
        if(netActivityLifeCycle == null) {
            netActivityLifeCycle = new AlviNiaLifecycle();
            activity.getApplication().registerActivityLifecycleCallbacks(netActivityLifeCycle);
        }
        // Refreshed on every init, so the no-argument showAlviNiaDialog uses the latest activity
        // without keeping a finished one alive.
        netActivityLifeCycle.activityRef = new WeakReference<>(activity);
        // The assignment inside the argument stores the application context globally before the
        // manager is fetched with it.
        NetDetectManager manager = NetDetectManager.getInstance(AppContextHolder.context = activity.getApplicationContext());
        // A null intent marks the first init; it is set just below, so every later call takes the
        // reset branch instead.
        if (manager.intent == null) {
            //绑定网络检测服务
            manager.intent = new Intent(manager.context, AlviNiaService.class);
            // Binding completes asynchronously, so until manager.service is set the collect
            // methods below skip their work.
            manager.context.bindService(manager.intent, manager.connection, Context.BIND_AUTO_CREATE);
        } else {
            //服务已绑定：停止进行中的检测并重建检测管理器
            AlviNiaService service = manager.service;
            // If the service is bound but not yet connected, there is no manager to reset.
            if (service != null) {
                Context context = manager.context;
                DetectManager detectManager = service.controller;
                if (detectManager != null) {
                    // Marks the old manager stopped before its handler, future and executor are
                    // torn down.
                    detectManager.stopped = true;
                    int taskIndex = detectManager.currentIndex;
                    // An index of -1 means no task is running, so there is nothing to report as
                    // stopped.
                    if (taskIndex != -1) {
                        DetectTask detectTask = detectManager.tasks[taskIndex];
                        DetectLog.log("stopDetect");
                        // Sets status 3 on the task's data and posts a message with the same code
                        // to its UI handler, so the UI learns of the stop.
                        detectTask.data.status = 3;
                        Message message = detectTask.uiHandler.obtainMessage();
                        message.what = 3;
                        detectTask.uiHandler.sendMessage(message);
                        detectManager.currentIndex = -1;
                    }
                    Handler handler = detectManager.handler;
                    if (handler != null) {
                        // A null token removes every pending callback and message, so no queued
                        // step of the old run executes later.
                        handler.removeCallbacksAndMessages(null);
                        detectManager.handler = null;
                    }
                    Future future = detectManager.collectFuture;
                    if (future != null && !future.isDone()) {
                        detectManager.collectFuture.cancel(true);
                    }
                    ExecutorService executor = detectManager.executor;
                    if (executor != null) {
                        // shutdownNow interrupts running tasks and drops queued ones, which is why
                        // a new manager is needed below.
                        executor.shutdownNow();
                    }
                }
                // The fresh manager gives later collect calls a live executor to submit to.
                service.controller = new DetectManager(context);
            }
        }
        AppContextHolder.appId = appId;
        AppContextHolder.appKey = appKey;
        FingerPrint.getInstance(AppContextHolder.context).init(appId, appKey, new FingerDeviceListener());
    }

    //设置外部账号Id
    public void initUser(String userId) {
        // Kept in the shared holder beside appId and appKey for use elsewhere.
        AppContextHolder.userId = userId;
    }

    //弹窗，需在主线程显示
    public void showAlviNiaDialog(INetDialogListener resultListener) {
        Activity activity = null;
        // Falls back to the activity recorded by init; if init never ran or the activity was
        // collected, this stays null and the overload logs and returns.
        if(netActivityLifeCycle != null && netActivityLifeCycle.activityRef != null){
            activity = netActivityLifeCycle.activityRef.get();
        }
        showAlviNiaDialog(activity,resultListener);
    }

    //弹窗，需在主线程显示
    public void showAlviNiaDialog(Activity activity, INetDialogListener resultListener) {
        if (!canShowDialog(activity)) {
            DetectLog.log("showAlviNiaDialog ignored because activity is unavailable");
            return;
        }
        // Closes any previous dialog first, so only one is tracked at a time.
        dismissAlviNiaDialog();
        AlviNiaDialog dialog = new AlviNiaDialog(activity);
        alviNiaDialog = dialog;
        dialog.resultListener = resultListener;
        dialog.show();
        if(netActivityLifeCycle != null) {
            // Hands the dialog to the lifecycle tracker so its callbacks can reach it.
            netActivityLifeCycle.panel = alviNiaDialog;
        }
    }

    private boolean canShowDialog(Activity activity) {
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    public void dismissAlviNiaDialog() {
        if(alviNiaDialog != null) {
            // One its back button already closed has reported its result and is not closed again.
            if (alviNiaDialog.isShowing()) {
                alviNiaDialog.dismiss();
            }
            // Cleared even when the dialog was already closed, so a later dismiss is a no-op.
            alviNiaDialog = null;
        }
    }

    public void collectCmd(String cmd,ICmdResultListener resultListener){
        // Relies on the context stored by init; when the service is not connected, the command is
        // dropped without a callback.
        AlviNiaService service = NetDetectManager.getInstance(AppContextHolder.context).service;
        if(service != null){
            // Unlike the other collect methods, this one calls the manager directly instead of
            // submitting to its executor.
            service.controller.runCommand(cmd,resultListener);
        }
    }

    public void collectDNSUrl(String url,IDNSResultListener resultListener){
        AlviNiaService service = NetDetectManager.getInstance(AppContextHolder.context).service;
        if(service != null){
            DetectManager detectManager = service.controller;
            // Tasks take a list of configs, so a single target is wrapped in a one-element list.
            ArrayList<DetectConfig> configs = new ArrayList<>();
            DetectConfig config = new DetectConfig();
            config.url = url;
            configs.add(config);
            detectManager.executor.submit(new DnsTask(detectManager, configs, resultListener));
        }
    }

    public void collectPingUrl(String url,IPingResultListener resultListener){
        AlviNiaService service = NetDetectManager.getInstance(AppContextHolder.context).service;
        if(service != null){
            DetectManager detectManager = service.controller;
            ArrayList<DetectConfig> configs = new ArrayList<>();
            DetectConfig config = new DetectConfig();
            config.url = url;
            configs.add(config);
            detectManager.executor.submit(new PingTask(detectManager, configs, resultListener));
        }
    }

    public void collectTcpUrl(String url, ITcpResultListener resultListener){
        // Defaults the port to 80.
        collectTcpUrl(url,80,resultListener);
    }

    public void collectTcpUrl(String url,int port,ITcpResultListener resultListener){
        AlviNiaService service = NetDetectManager.getInstance(AppContextHolder.context).service;
        if(service != null){
            DetectManager detectManager = service.controller;
            ArrayList<DetectConfig> configs = new ArrayList<>();
            DetectConfig config = new DetectConfig();
            config.url = url;
            config.port = port;
            configs.add(config);
            detectManager.executor.submit(new TcpTask(detectManager, configs, resultListener));
        }
    }

    public void collectTraceRouterUrl(String url, ITrResultListener resultListener){
        AlviNiaService service = NetDetectManager.getInstance(AppContextHolder.context).service;
        if(service != null){
            DetectManager detectManager = service.controller;
            ArrayList<DetectConfig> configs = new ArrayList<>();
            DetectConfig config = new DetectConfig();
            config.url = url;
            configs.add(config);
            detectManager.executor.submit(new TracerouteTask(detectManager, configs, resultListener));
        }
    }

    public static void setLogEnable(boolean enable){
        // A global switch that affects all DetectLog output in the process.
        DetectLog.enabled = enable;
    }

    //供单例持有类创建实例
    public AlviNia(FingerDeviceListener marker){
        // The marker argument is unused; making it a parameter lets the holder construct the
        // instance while the no-argument constructor stays private.
        this();
    }

    private AlviNia(){
    }
}
