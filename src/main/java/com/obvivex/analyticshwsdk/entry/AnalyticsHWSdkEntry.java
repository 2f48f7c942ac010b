/*
 * Runs the analytics SDK on the app side. init builds the shared AppContext and DeviceInfo, then
 * waits for the GAID callback or a 2000 ms timer, whichever comes first, to run sdkEntryInitForce
 * once. That step reads the device id, starts CollectInfoManager with session reporting as its
 * callback, and sends stored exceptions. onResume, onPause and onEvent write session, activity and
 * event records to the collect database, and they share sessionInfo, activityInfo and
 * lastSessionEndTime. The report methods pack stored rows, send them through an ActionSupport, and
 * delete the sent rows only when the observer reports success.
 */
package com.obvivex.analyticshwsdk.entry;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticshwsdk.AnalyticsEvent;
import com.obvivex.analyticshwsdk.GetGaidCallback;
import com.obvivex.analyticshwsdk.Information;
import com.obvivex.analyticshwsdk.ObtainDeviceidCallback;
import com.obvivex.analyticshwsdk.action.ActionObserver;
import com.obvivex.analyticshwsdk.action.ActionService;
import com.obvivex.analyticshwsdk.action.ActionSupport;
import com.obvivex.analyticshwsdk.support.ActivityInfo;
import com.obvivex.analyticshwsdk.support.CollectDatabase;
import com.obvivex.analyticshwsdk.support.CollectInfoManager;
import com.obvivex.analyticshwsdk.support.DataPackSet;
import com.obvivex.analyticshwsdk.support.DeviceInfo;
import com.obvivex.analyticshwsdk.support.DeviceInfoManager;
import com.obvivex.analyticshwsdk.support.EventInfo;
import com.obvivex.analyticshwsdk.support.ExceptionInfo;
import com.obvivex.analyticshwsdk.support.SessionInfo;
import com.obvivex.analyticshwsdk.util.ResourceUtil;
import com.obvivex.analyticshwsdk.util.SystemUtil;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalyticsHWSdkEntry {

    private static final String TAG = "AnalyticsHWSdk";
    /**
     * Set only at the end of sdkEntryInitForce; init returns at once after that.
     */
    boolean inited;
    /**
     * True while a session report is being sent; both observer callbacks clear it, so
     * reportSessions never starts two sends at once.
     */
    boolean onReportSession;
    private final AtomicBoolean isCalled = new AtomicBoolean();
    private boolean synchronizationSend;

    /**
     * Read and written through the synchronized accessors below; reportSessions adjusts the count
     * kept in CachesManager, not this field.
     */
    private int dbCount;

    /**
     * Wall-clock time of the last onPause, or of a new session's start; onResume measures the gap
     * from it to decide whether to start a new session.
     */
    long lastSessionEndTime;
    DeviceInfo deviceInfo;
    ActivityInfo activityInfo;
    SessionInfo sessionInfo;
    Information information;

    /**
     * The three parts are parsed by AppContext and joined by getSdkVer into the reported SDK
     * version.
     */
    private static final int SDK_LIB_VERSION = 1;
    private static final int SDK_LIB_SUBVERSION = 3;
    private static final int SDK_LIB_ENDVERSION = 8;
	/**
	 * Static, so every instance of this class shares one AppContext; init replaces it and
	 * getEnvironment creates it lazily.
	 */
	static AppContext environment = null;

    /**
     * Returns null when no environment exists yet and context is null.
     */
    public static AppContext getEnvironment(Context context) {
        if (environment == null && context != null) {
            environment = new AppContext(context);
        }
        return environment;
    }

    public synchronized int getDbCount() {
        return dbCount;
    }

    public synchronized void setDbCount(int dbCount) {
        this.dbCount = dbCount;
    }

    /**
     * 初始化得到设备唯一id,再上报数据
     *
     */
    public void init(Context activity, String appId, String channelId, String groupId, final InitSdkEntyrCallback initSdkEntryCallback) {
        if (inited) {
            return;
        }

        // The application context is used by the GAID callback and the timer task, which may run
        // after this call returns.
        final Context context = activity.getApplicationContext();

        //每天首次启动上报主动启动
        sendActiveAppsEveryday(context);

        // Replaces any AppContext that getEnvironment created earlier, so values set on that older
        // object, for example by setAppEnv, are not carried over.
        environment = new AppContext(context);
        environment.setLibVer(SDK_LIB_VERSION);
        environment.setLibSubVer(SDK_LIB_SUBVERSION);
        environment.setLibEndVer(SDK_LIB_ENDVERSION);
        // A null or empty argument keeps the value AppContext read from the manifest meta-data.
        if (appId != null && !"".equals(appId))
            environment.setAppId(appId);
        if (channelId != null && !"".equals(channelId))
            environment.setChannelId(channelId);
        if (groupId != null && !"".equals(groupId))
            environment.setGroupId(groupId);
        environment.showLog();
        deviceInfo = new DeviceInfo(context);
        DeviceInfoManager.init(context, deviceInfo);
        CachesManager.getInstance().setOpenReport(true);
        deviceInfo.getGaid(context, new GetGaidCallback() {
            @Override
            public void onGetGaid() {
                // This guard is shared with the timer task, so sdkEntryInitForce runs once even if
                // both paths fire.
                if (!isCalled.compareAndSet(false, true)) {
                    return;
                }
                Log.e(TAG, "initial after gaid callback");
                sdkEntryInitForce(context, initSdkEntryCallback);
            }
        });
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Cancelling first ends the timer thread even when the GAID path has already run
                // init.
                timer.cancel();
                if (!isCalled.compareAndSet(false, true)) {
                    return;
                }
                Log.e(TAG, "initial after delay time");
                sdkEntryInitForce(context, initSdkEntryCallback);
            }
        };
        // Init runs from whichever fires first, the GAID callback or this 2000 ms timer. The timer
        // thread ends with its one task.
        timer.schedule(timerTask, 2000);
    }

    /**
     * Both init paths run this, on the GAID callback's thread or on the Timer thread, so
     * initSdkEntryCallback may be called off the main thread. getDeviceId delivers its id within
     * the call, so deviceInfo.mid is set before exceptions are packed.
     */
    private void sdkEntryInitForce(final Context context, InitSdkEntyrCallback initSdkEntryCallback) {
        getDeviceId(context, new ObtainDeviceidCallback() {
            @Override
            public void onReceived(String id) {
                deviceInfo.mid = id;
                if (AnalyticsHWConfig.isDebug()) {
                    Log.d(TAG, "deviceId = " + id);
                }
            }
        });

        // The Runnable lets CollectInfoManager trigger session reports; CollectInfoManager decides
        // when it runs.
        CollectInfoManager.init(context, new Runnable() {
            @Override
            public void run() {
                reportSessions(context);
            }
        });
        reportExceptions(context);

        CrashHandler.getInstance(context).setAppContext(environment);
        inited = true;
        // The caller is told about success only after inited is true.
        initSdkEntryCallback.onSdkEntryInitSuccess();
    }

    public void openReport() {
        CollectInfoManager.awakeRemoteTask();
    }

    public void closeReport() {
        CollectInfoManager.cancelRemoteTask();
    }

    /**
     * The callback runs within this call; if reading the id throws, the exception is printed and
     * the callback is not called.
     */
    public void getDeviceId(Context context, ObtainDeviceidCallback callback) {
        try {
            String deviceId = DeviceInfoManager.getDeviceId(context);
            if (callback != null) callback.onReceived(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上报初始化数据
    private void reportInitData(Context context) {
        // Builds a type 0 action from the app, group and channel ids, device id, OS type, model
        // and version name, then starts it.
        ActionSupport action = ActionService.getAction(context, 0);
        action.putData(environment.getAppId(), environment.getGroupId(),
                environment.getChannelId(), deviceInfo.mid, "null", "",
                environment.getOsType(), Build.MODEL, environment.getVerName());
        action.actionStart();
    }

    //每天首次启动上报主动启动
    private void sendActiveAppsEveryday(Context context) {
        try {
            // Whole days since the epoch in UTC, so the day changes at midnight UTC. For example,
            // 1,700,000,000,000 ms divided by 86,400,000 gives day 19675.
            long day = System.currentTimeMillis() / (24L * 60L * 60L * 1000L);
            String preferences = ResourceUtil.getPreferences(context, "activeAppsTime");
            long lastDay = 0;
            // A missing value leaves lastDay at 0, so the first launch always reports. A stored
            // value that is not a number throws, and the catch runs before the new day is saved.
            if (!TextUtils.isEmpty(preferences)) {
                lastDay = Long.parseLong(preferences);
            }
            // Any different day counts, including an earlier one if the clock moved back.
            if (lastDay != day) {//间隔大于一天启动上报
                DataPackSet.setActiveApps(context);
                Log.i(TAG, "the interval more than one day for launch");
            }
            // Saved on every call, not only when the launch was reported.
            ResourceUtil.savePreferences(context, "activeAppsTime", String.valueOf(day));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Report device detail.
     */
    private void reportDeviceDetail(final Context context) {
        // The flag is written only in onSuccess, so a failed report is tried again on a later
        // call.
        if (ResourceUtil.getPreferences(context, "firstLaunch") != null) {
            Log.i(TAG, "device detail has been reported");
            return;
        }
        ActionSupport action = ActionService.getAction(context, 1);
        DataPackSet packSet = new DataPackSet(environment, deviceInfo);
        packSet.addPack(DataPackSet.DATA_TYPE_DEVICE_DETAIL, deviceInfo.getDetail());
        action.putData(packSet);
        action.addObserver(new ActionObserver(action) {
            @Override
            public void onSuccess(Object obj) {
                ResourceUtil.savePreferences(context, "firstLaunch", "true");
                Log.i(TAG, "report device detail success");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.i(TAG, "report device detail failure");
            }
        });
        action.actionStart();
    }

    /**
     * Report sessions.
     */
    private void reportSessions(Context context) {
        if (onReportSession) {
            return;
        }

        final DataPackSet packSet = CollectInfoManager.getSessionPackSet(environment, deviceInfo);
        // Null means no session rows are stored, and nothing is sent.
        if (packSet == null) {
            Log.w(TAG, "session in db is empty, cancel remote task");
            return;
        }

        packSet.addPack(DataPackSet.DATA_TYPE_DEVICE_DETAIL, deviceInfo.getDetail());

        // Set only after the null check, so an empty database never leaves the flag stuck at true.
        onReportSession = true;
        final List<DataPackSet.DataPack> packs = packSet.getPacks();
        ActionSupport action = ActionService.getAction(context, 1);
        action.putData(packSet);
        action.addObserver(new ActionObserver(action) {
            @Override
            public void onSuccess(Object obj) {
                Log.i(TAG, "report sessions success");

                // Only SessionInfo packs are acted on; the device-detail pack added above is
                // skipped.
                for (DataPackSet.DataPack pack : packs) {
                    if (pack.data instanceof SessionInfo) {
                        SessionInfo session = (SessionInfo) pack.data;
                        // The session still held in sessionInfo stays in the database because
                        // onResume later updates its duration. The activities and events already
                        // sent are deleted in either case.
                        if (sessionInfo == null || !sessionInfo.sessionId.equals(session.sessionId)) {
                            CollectInfoManager.deleteDataInfos(CollectDatabase.TYPE_SESSION, String.valueOf(session._id));
                        }
                        //删除已经上报的session关联的Activity和Event
                        CollectInfoManager.deleteDataInfos(CollectDatabase.TYPE_ACTIVITY, session.activityIds);
                        CollectInfoManager.deleteDataInfos(CollectDatabase.TYPE_EVENT, session.eventIds);

                        //已上报数据数量减少
                        Log.d(TAG, "session.eventIds=" + session.eventIds);
                        int count = CachesManager.getInstance().getDbCount();
                        // eventIds is a comma list. For "4,7,9", split gives 3, so a count of 10
                        // becomes 7, and a count of 3 or less becomes 0. split drops trailing
                        // empty parts, so "4,7," counts as 2.
                        if (session.eventIds.contains(",")) {
                            String[] split = session.eventIds.split(",");
                            Log.d(TAG, "session.eventIds length=" + split.length);
                            if (count > split.length) {
                                CachesManager.getInstance().setDbCount(count - split.length);
                            } else {
                                CachesManager.getInstance().setDbCount(0);
                            }
                        } else if (!TextUtils.isEmpty(session.eventIds)) {
                            Log.d(TAG, "session.eventIds value=" + session.eventIds);
                            // With no comma there is one event; a session with none leaves the
                            // count as it is.
                            CachesManager.getInstance().setDbCount(count - 1);
                        }

                    }
                }
                // Cleared only after every sent row has been deleted, so a new report cannot pick
                // up rows that are still being removed.
                onReportSession = false;
            }

            @Override
            public void onFailure(int code, String message) {
                Log.i(TAG, "report sessions failure, cancel remote task");
                onReportSession = false;
            }
        });
        action.actionStart();
    }

    /**
     * Report exceptions.
     */
    private void reportExceptions(Context context) {
        // Null means no exception rows are stored.
        final DataPackSet packSet = CollectInfoManager.getExceptionPackSet(environment, deviceInfo);
        if (packSet == null) {
            Log.w(TAG, "exception in db is empty");
            return;
        }
        packSet.addPack(DataPackSet.DATA_TYPE_DEVICE_DETAIL, deviceInfo.getDetail());
        ActionSupport action = ActionService.getAction(context, 1);
        action.putData(packSet);
        action.addObserver(new ActionObserver(action) {
            @Override
            public void onSuccess(Object obj) {
                Log.i(TAG, "report exceptions success");
                // Each sent exception row is deleted by its _id; packs of other types are skipped.
                for (DataPackSet.DataPack pack : packSet.getPacks()) {
                    if (pack.data instanceof ExceptionInfo) {
                        ExceptionInfo exception = (ExceptionInfo) pack.data;
                        CollectInfoManager.deleteDataInfos(CollectDatabase.TYPE_EXCEPTION,
                                String.valueOf(exception._id));
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.i(TAG, "report exceptions failure");
            }
        });
        action.actionStart();
    }

    public void onResume(Activity context) {
        AnalyticsEvent.setLoginTimeRecord();
        // The first resume, before any event, creates and stores a session.
        if (sessionInfo == null) {
            sessionInfo = newSession(context);
            CollectInfoManager.addData(sessionInfo);
        }
        long sTime = System.currentTimeMillis();
        // Raising lastSessionEndTime to the start time, for example from 0 on the first resume,
        // keeps diff from going negative.
        if (lastSessionEndTime < sessionInfo.startTime) {
            lastSessionEndTime = sessionInfo.startTime;
        }
        long diff = lastSessionEndTime - sessionInfo.startTime;
        // A gap under 500 ms is stored as -1000, which becomes a duration of -1 after the division
        // below.
        if (diff < 500L) {
            diff = -1000L;
        }
        // A new session starts only when this resume comes more than 30 s after the last pause.
        // The old session's duration is saved in whole seconds, for example 45,300 ms gives 45.
        if (sTime - lastSessionEndTime > 30000L) {
            sessionInfo.duration = diff / 1000L;
            CollectInfoManager.updateDuration(sessionInfo);
            // The interval is the time from the old session's start to this resume, and it is
            // saved on the new session.
            long interval = sTime - sessionInfo.startTime;
            sessionInfo = newSession(context);
            sessionInfo.interval = interval;
            CollectInfoManager.addData(sessionInfo);
            lastSessionEndTime = sTime;
        }
        // refer is the name of the previous resumed activity, or empty on the first resume.
        String refer = "";
        if (activityInfo != null) {
            refer = activityInfo.name;
        }
        activityInfo = new ActivityInfo();
        activityInfo.name = context.getLocalClassName();
        activityInfo.sessionId = sessionInfo.sessionId;
        activityInfo.startTime = sTime;
        activityInfo.duration = 0;
        activityInfo.refer = refer;
        // elapsedRealtime is stored alongside the wall-clock start and does not change when the
        // clock is adjusted.
        activityInfo.realtime = SystemClock.elapsedRealtime();
        CollectInfoManager.addData(activityInfo);
    }

    private SessionInfo newSession(Context context) {
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.startTime = System.currentTimeMillis();
        sessionInfo.sessionId = UUID.randomUUID().toString();
        // 1 means a network was connected when the session was created, -1 means it was not.
        sessionInfo.isConnected = SystemUtil.checkNetConnected(context) ? 1 : -1;
        sessionInfo.isLaunch = 0;
        sessionInfo.interval = 0L;
        return sessionInfo;
    }

    public void onPause(Activity context) {
        // Logout runs on every pause, even when the name check below returns early.
        AnalyticsEvent.logout(context, new AnalyticsEvent.LoginInfo());
        // activity变换时,该处时上一个activity的onPause后执行下个activity的onResume
        if (activityInfo == null || !context.getLocalClassName().equals(activityInfo.name)) {
            Log.e(TAG, "did you forget to call onResume or onPause? " + context.getLocalClassName());
            return;
        }
        long sTime = System.currentTimeMillis();
        // The duration is in milliseconds, cast to int. Updating lastSessionEndTime here gives
        // onResume the start of the 30 s gap.
        activityInfo.duration = (int) (sTime - activityInfo.startTime);
        CollectInfoManager.updateDuration(activityInfo);
        lastSessionEndTime = sTime;
    }

    /**
     * 记录事件
     *
     * @param eid    事件名称
     * @param extend 扩展数据
     * @param data   事件细节
     */
    public void onEvent(Context context, String eid, String extend, Map<String, Object> data) {
        // An event logged before any onResume still gets a session.
        if (sessionInfo == null) {
            sessionInfo = newSession(context);
            CollectInfoManager.addData(sessionInfo);
        }
        EventInfo eventInfo = new EventInfo();
        eventInfo.eId = eid;
        eventInfo.ext = extend;
        eventInfo.map = data;
        eventInfo.time = System.currentTimeMillis();
        eventInfo.sessionId = sessionInfo.sessionId;
        CollectInfoManager.addData(eventInfo);
    }

    /**
     * 获取设备和应用信息.
     */
    public Information getInformation(Context context) {
        try {
            // The first successful result is cached and returned on every later call.
            if (information != null) {
                return information;
            }
            information = new Information();
            information.putData("deviceId", DeviceInfoManager.getDeviceId(context));
            information.putData("deviceType", environment.getOsType());
            information.putData("deviceVersionCode", deviceInfo.osVerInt);
            information.putData("deviceOS", "android");
            information.putData("deviceMobile", deviceInfo.model);
            information.putData("deviceOsVer", deviceInfo.osVer);
            information.putData("devicePixel", deviceInfo.metricsInfo);
            information.putData("deviceNetwork",
                    deviceInfo.netChannel == 0 ? "wifi" : deviceInfo.netType);
            information.putData("deviceCarrier", deviceInfo.networkOperator);
            information.putData("appVersionName", environment.getVerName());
            information.putData("appVersionCode", environment.getVerCode());
            return information;
        } catch (Exception e) {
            e.printStackTrace();
            information = null;
        }

        return null;
    }

    public void setAppEnv(Context context, String env) {
        // The same string becomes both the version name and the version code.
        getEnvironment(context).setVerName(env);
        getEnvironment(context).setVerCode(env);
    }

    /**
     * Passing null throws while unboxing. true restarts the remote task by cancelling it and then
     * waking it; false only stores the flag.
     */
    public void synchronizationSend(Boolean flag) {
        synchronizationSend = flag;
        if (synchronizationSend) {
            CollectInfoManager.cancelRemoteTask();
            CollectInfoManager.awakeRemoteTask();
        }
    }

    public void cancelRemoteTask(){
        CollectInfoManager.cancelRemoteTask();
    }

    /**
     * Called once, from sdkEntryInitForce, after inited is set.
     */
    public interface InitSdkEntyrCallback {
        void onSdkEntryInitSuccess();
    }

}
