/*
 * Keeps one device identifier for the SDK in the static DeviceInfo passed to init, so init must
 * run before getDeviceId. getDeviceId returns the cached mid, else the value saved in preferences
 * under a fixed key, else a newly generated one that it saves. Generation tries the Android ID,
 * then the advertising ID, then a random UUID. release drops the shared DeviceInfo, so init is
 * needed again.
 */
package com.obvivex.analyticshwsdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticshwsdk.util.ResourceUtil;

import java.util.UUID;

public class DeviceInfoManager {
    protected static final String TAG = "AnalyticsHWSdk";

    /**
     * Placeholder values that generateDeviceId treats as having no identifier.
     */
    public static final String DEFAULT_ANDROID_ID = "9774d56d682e549c";
    public static final String DEFAULT_GAID = "00000000-0000-0000-0000-000000000000";

    private static final String DEVICE_ID = "analyticshwsdk.deviceid";
    private static DeviceInfo deviceInfo;

    public static void init(Context context, DeviceInfo deviceInfo) {
        DeviceInfoManager.deviceInfo = deviceInfo;
    }

    /**
     * 优先返回内存中的deviceId，其次读取本地保存的，都没有则生成并保存
     **/
    public static String getDeviceId(Context context) {
        // Only null triggers a lookup; a mid that is already set, even an empty one, is returned
        // as is.
        if (null != deviceInfo.mid) {
            return deviceInfo.mid;
        }
        deviceInfo.mid = getDeviceIdFromLocal(context);
        // Both a missing and an empty saved value lead to generation, and the new id is saved so
        // later calls and launches reuse it.
        if (null == deviceInfo.mid || deviceInfo.mid.length() <= 0) {
            deviceInfo.mid = generateDeviceId();
            saveDeviceIdToLocal(context, deviceInfo.mid);
        }
        return deviceInfo.mid;
    }

    /**
     * 从本地读取上次的（有可能是androidId）
     */
    private static String getDeviceIdFromLocal(Context context) {
        String deviceIdStr = ResourceUtil.getPreferences(context, DEVICE_ID);
        if (!TextUtils.isEmpty(deviceIdStr)) {
            Log.d(TAG, "read device id from local success " + deviceIdStr);
        } else {
            Log.w(TAG, "read device id from local failure ");
        }
        return deviceIdStr;
    }

    /**
     * 写入本地
     */
    private static void saveDeviceIdToLocal(Context context, String deviceIdStr) {
        ResourceUtil.savePreferences(context, DEVICE_ID, deviceIdStr);
        Log.d(TAG, "save device id to local success " + deviceIdStr);
    }

    private static String generateDeviceId() {
        String mMid;
        // 优先使用androidId
        String androidId = deviceInfo.androidId;
        // The Android ID is rejected if it equals either placeholder, including the all-zero
        // advertising ID.
        if (!TextUtils.isEmpty(androidId)
                && !DEFAULT_ANDROID_ID.equals(androidId)
                && !DEFAULT_GAID.equals(androidId)) {
            mMid = androidId;
        } else {
            // 如果androidId没有获取到，获取GoogleAdvertisingiId
            String googleAId = deviceInfo.advertis;
            if (!TextUtils.isEmpty(googleAId)
                    && !DEFAULT_GAID.equals(googleAId)) {
                mMid = googleAId;
            } else {
                // 仍然获取不到 随机生成
                String deviceId = UUID.randomUUID().toString();
                if (!TextUtils.isEmpty(deviceId)
                        && !DEFAULT_GAID.equals(deviceId)) {
                    mMid = deviceId;
                } else {
                    // Last fallback: "T" followed by the current time in milliseconds.
                    mMid = "T" + System.currentTimeMillis();
                }
            }
        }
        return mMid;
    }

    public static void release() {
        deviceInfo = null;
    }
}
