/*
 * Static front door of the SDK: every init overload leads into the six-argument init, which sets
 * the report address, the environment and the new-user flags, then starts an AnalyticsHWSdkEntry
 * with a success callback. The inited flag turns true only in that callback. Until then, onEvent,
 * onResume and onPause do nothing and getInformation returns null. getDeviceId, setEnvironment and
 * synchronizationSend instead each park one pending action, which the callback runs before it
 * sends the launch event.
 */
package com.obvivex.analyticshwsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obvivex.analyticshwsdk.action.HttpHelper;
import com.obvivex.analyticshwsdk.entry.AnalyticsHWConfig;
import com.obvivex.analyticshwsdk.entry.AnalyticsHWSdkEntry;

import java.util.Map;

public class AnalyticsHWSdk {

    public static AnalyticsHWSdkEntry sdkEntry;
    /**
     * Set only in the entry's success callback; every forwarding method checks it.
     */
    private static boolean inited;
    private static boolean isUseOneId;
    /**
     * Each pending slot holds at most one action, so a second call before init succeeds replaces
     * the first.
     */
    private static InitSdkCallback getDeviceIdCallback;
    private static InitSdkCallback synchronizationSendCallback;
    private static InitSdkCallback setAppEnvCallback;
    public static HttpHelper helper ;

    private interface InitSdkCallback {
        void onSdkInitSuccess();
    }

    /**
     * Creates the shared HttpHelper on first use and stores the address in it; this can be called
     * before init.
     */
    public static void setReportAddress(String value) {
        if (helper == null) {
            helper = new HttpHelper();
        }
        helper.reportAddress = value;
        Log.d(Constants.TAG, helper.reportAddress);
    }

    public static void init(Context context) {
        init(context, null, null, null);
    }

    public static void init(Context context, String appId, String channelId, String productId) {
        init(context, appId, channelId, productId, null, null);
    }

	public static void init(Context context, String appEnvString) {
		init(context, null, null, null, appEnvString, null);
	}

    public static void init(Context context, String appEnvString, String reportAddress) {
        init(context, null, null, null, appEnvString, reportAddress);
    }

	public static void init(Context context, String appId, String channelId, String productId, String appEnvString) {
		init(context, appId, channelId, productId, appEnvString, null);
	}

	/**
	 * The guard only blocks calls made after success, so a call made while the entry is still
	 * starting runs sdkRealInit again with a new entry.
	 */
	public static void init(final Context context, String appId, String channelId, String productId, String appEnvString, String reportAddress) {
        Log.d(Constants.TAG, "appId=" + appId + "__channelId=" + channelId);
        if (inited) {
            return;
        }
        sdkRealInit(context, appId, channelId, productId, appEnvString, reportAddress);
    }

    private static void sdkRealInit(final Context context, String appId, String channelId, String productId, String appEnvString, String reportAddress) {
        // A null or empty address keeps whatever setReportAddress stored earlier.
        if (reportAddress != null && !reportAddress.equals("")) {
            setReportAddress(reportAddress);
        }
        // A non-empty environment string is stored in the AppEnv instance and marked modified
        // before the entry is initialised.
        if (appEnvString != null && !appEnvString.equals("")) {
            AppEnv.getInstance().setModified(true);
            AppEnv.getInstance().setAppEnvValue(appEnvString);
        }
        sdkEntry = new AnalyticsHWSdkEntry();
        // The flags must be computed before the callback's launch event reads them through the
        // LaunchInfo defaults.
        AnalyticsEvent.BaseInfo.init(context);
        sdkEntry.init(context, appId, channelId, productId, new AnalyticsHWSdkEntry.InitSdkEntyrCallback() {

            @Override
            public void onSdkEntryInitSuccess() {
                // Set first, so the pending actions and the launch event below pass the inited
                // checks.
                inited = true;
                if (getDeviceIdCallback != null) {
                    getDeviceIdCallback.onSdkInitSuccess();
                }
                if (synchronizationSendCallback != null) {
                    synchronizationSendCallback.onSdkInitSuccess();
                }
                if(setAppEnvCallback != null){
                    setAppEnvCallback.onSdkInitSuccess();
                }
                // The launch event goes out after every pending action has run.
                AnalyticsEvent.onLaunch(context, new AnalyticsEvent.LaunchInfo());
            }
        });
    }

    public static void onResume(Activity activity) {
        if (inited) {
            sdkEntry.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (inited) {
            sdkEntry.onPause(activity);
        }
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
        onEvent(context, eventId, eventLabel, null);
    }

    /**
     * Events sent before initialisation succeeds are dropped, not queued.
     */
    public static void onEvent(Context context, String eventId, String eventLabel, Map<String, Object> params) {
        if (inited) {
            sdkEntry.onEvent(context, eventId, eventLabel, params);
        }
    }

    /**
     * Before success, the request is parked, and the callback fires only once the entry reports
     * success.
     */
    public static void getDeviceId(final Context context, final ObtainDeviceidCallback callback) {
        if (inited) {
            sdkEntry.getDeviceId(context, callback);
        } else {
            getDeviceIdCallback = new InitSdkCallback() {
                @Override
                public void onSdkInitSuccess() {
                    sdkEntry.getDeviceId(context, callback);
                }
            };
        }
    }

    public static Information getInformation(Context context) {
        if (inited) {
            return sdkEntry.getInformation(context);
        }
        return null;
    }

    /**
     * 初始化完成前调用时，环境参数会在初始化成功后再设置.
     * 也可在 init 时传入环境参数 {@link #init(Context, String)}
     */
    public static void setEnvironment(final Context context, final String envString) {
        if (inited) {
            sdkEntry.setAppEnv(context, envString);
        } else {
            setAppEnvCallback = new InitSdkCallback() {

                @Override
                public void onSdkInitSuccess() {
                    sdkEntry.setAppEnv(context, envString);
                }
            };
        }
    }

    public static void synchronizationSend(final boolean sync) {
        if (inited) {
            sdkEntry.synchronizationSend(sync);
        } else {
            synchronizationSendCallback = new InitSdkCallback() {
                @Override
                public void onSdkInitSuccess() {
                    sdkEntry.synchronizationSend(sync);
                }
            };
        }
    }

    /**
     * Has no inited check, and sdkEntry is null until init has been called, so this must come
     * after init.
     */
    public static void cancelTask() {
        sdkEntry.cancelRemoteTask();
    }

	/**
	 * Only reads and writes the flag; no other code in this class reads it.
	 */
	public static boolean isIsUseOneId() {
		return isUseOneId;
	}

	public static void setIsUseOneId(boolean isUseOneId) {
		AnalyticsHWSdk.isUseOneId = isUseOneId;
	}

    public static void setDebug(boolean debug) {
        AnalyticsHWConfig.setDebug(debug);
    }
}
