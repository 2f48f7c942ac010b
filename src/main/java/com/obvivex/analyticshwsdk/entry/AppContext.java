/*
 * Holds the app's identity and SDK version for reports. The constructor reads the package info and
 * manifest meta-data, then check replaces missing values with defaults, and setters can override
 * them afterwards. messagePack writes 12 fields in a fixed order, and getPackSize adds up the size
 * of the same fields, so the two must change together.
 */
package com.obvivex.analyticshwsdk.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obvivex.analyticshwsdk.AppEnv;
import com.obvivex.analyticshwsdk.support.DataPackable;
import com.obvivex.analyticshwsdk.support.DataPacker;

import java.io.IOException;

public class AppContext implements DataPackable {

    private static final String TAG = "AnalyticsHWSdk";

    /**
     * Manifest meta-data keys read by init; a missing key leaves the field null until check runs.
     */
    public final static String KEY_APP_ID = "OBVIVEX_HW_APP_ID";
    private final static String KEY_CHANNEL_ID = "OBVIVEX_HW_CHANNEL_ID";
    private final static String KEY_GROUP_ID = "OBVIVEX_HW_GROUP_ID";

    private int libVer;
    private int libSubVer;
    private int libEndVer;
    private String channelId;
    private String verName;
    private String verCode;
    private String pkgName;
    private long launchTime;
    private boolean isCracked;
    private long firstInstallTime;
    private long purchaseTime;
    private long appStoreId;
    private String appId;
    private String productId;
    @Deprecated
    private String groupId = null;
    private String clientType;
    private String areaId = "1";//区域id,默认1

    /**
     * init runs before check so that check can fill in anything init left null, including
     * everything after a NameNotFoundException.
     */
    public AppContext(Context context) {
        init(context);
        check();
    }

    public void init(Context context) {
        try {
            firstInstallTime = getFirstInstallTime(context);
            pkgName = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(pkgName, 0);
            // A non-empty AppEnv value is used for both verName and verCode instead of the
            // package's version.
            if (null != AppEnv.getInstance().getAppEnvValue() && !AppEnv.getInstance().getAppEnvValue().equals("")) {
                verName = AppEnv.getInstance().getAppEnvValue();
                verCode = AppEnv.getInstance().getAppEnvValue();
            } else {
                verName = packageInfo.versionName;
                verCode = String.valueOf(packageInfo.versionCode);//int转string
            }
            ApplicationInfo applicationInfo = manager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // appId is not defaulted by check and stays null when the key is missing. A missing
            // channel becomes "" and a missing group becomes "0".
            appId = getMetaDataValue(bundle, KEY_APP_ID);
            channelId = getMetaDataValue(bundle, KEY_CHANNEL_ID);
            groupId = getMetaDataValue(bundle, KEY_GROUP_ID);
            clientType = "1";//1安卓
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * launchTime is packed as 0 unless this is called.
     */
    public void update() {
        launchTime = System.currentTimeMillis();
    }

    /**
     * appId and productId are not given defaults here.
     */
    public void check() {
        if (pkgName == null) {
            pkgName = "";
        }
        if (verName == null) {
            verName = "";
        }
        if (verCode == null) {
            verCode = "";
        }
        if (channelId == null) {
            channelId = "";
        }
        if (groupId == null) {
            groupId = "0";
        }
        if (clientType == null) {
            clientType = "1";
        }
    }

    public void showLog() {
        Log.i(TAG, "libVer is " + libVer);
        Log.i(TAG, "libSubVer is " + libSubVer);
        if (libEndVer >= 0)
            Log.i(TAG, "libEndVer is " + libEndVer);
        Log.i(TAG, "appid is " + appId);
        Log.i(TAG, "channelId is " + channelId);
        Log.i(TAG, "groupId is " + groupId);
        Log.i(TAG, "osType is " + clientType);
    }

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        // The header count of 12 must equal the number of pack calls below, and their order is the
        // order written.
        packer.packArray(12);
        packer.pack(pkgName);
        packer.pack(verName);
        packer.pack(verCode);
        packer.pack(launchTime);
        packer.pack(getSdkVer());
        packer.pack(channelId);
        packer.pack(isCracked);
        packer.pack(firstInstallTime);
        packer.pack(purchaseTime);
        packer.pack(appStoreId);
        packer.pack(groupId);
        packer.pack(clientType);
    }

    @Override
    public int getPackSize() {
        // Mirrors messagePack field by field, including the 12-entry header; a field added to one
        // must be added to the other.
        int size = DataPacker.getPackSize(12);
        size += DataPacker.getPackSize(pkgName);
        size += DataPacker.getPackSize(verName);
        size += DataPacker.getPackSize(verCode);
        size += DataPacker.getPackSize(launchTime);
        size += DataPacker.getPackSize(getSdkVer());
        size += DataPacker.getPackSize(channelId);
        size += DataPacker.getPackSize(isCracked);
        size += DataPacker.getPackSize(firstInstallTime);
        size += DataPacker.getPackSize(purchaseTime);
        size += DataPacker.getPackSize(appStoreId);
        size += DataPacker.getPackSize(groupId);
        size += DataPacker.getPackSize(clientType);
        return size;
    }

    /**
     * String.valueOf turns non-string meta-data into text, for example an integer 123 into "123".
     * A null bundle or a missing key gives null.
     */
    public static String getMetaDataValue(Bundle metaData, String key) {
        String ret = null;
        if (metaData != null && metaData.containsKey(key)) {
            ret = String.valueOf(metaData.get(key));
        }
        return ret;
    }

    /**
     * A missing key gives the text "null" through string concatenation; any throwable, including a
     * null bundle, gives "".
     */
    public static String getMetaData(Context context, String strKey) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String ret = "";
            ret += bundle.get(strKey);
            return ret;
        } catch (Throwable t) {
        }
        return "";
    }


    public String getSdkVer() {
        String ver = "Android_ObviVexAnalyticsData_HW_V" + libVer;
        ver += "." + libSubVer;
        // libEndVer is never negative after parseInt. With 1, 3 and 8 this gives
        // "Android_ObviVexAnalyticsData_HW_V1.3.8".
        if (libEndVer >= 0) {
            ver += "." + libEndVer;
        }
        return ver;
    }

    /**
     * Returns -1 if the package info cannot be read.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            return packageInfo.firstInstallTime;
        } catch (Exception e) {

        }
        return -1L;
    }

    /**
     * Input that is not an int, including null, which becomes "null", yields 0 after the stack
     * trace is printed.
     */
    private int parseInt(Object obj) {
        int ret = 0;
        try {
            ret = Integer.parseInt(String.valueOf(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getLibVer() {
        return libVer;
    }

    /**
     * Accepts any object and stores it through parseInt, so "3" and 3 both give 3.
     */
    public void setLibVer(Object libVer) {
        this.libVer = parseInt(libVer);
    }

    public int getLibSubVer() {
        return libSubVer;
    }

    public void setLibSubVer(Object libSubVer) {
        this.libSubVer = parseInt(libSubVer);
    }

    public int getLibEndVer() {
        return libEndVer;
    }

    public void setLibEndVer(Object libEndVer) {
        this.libEndVer = parseInt(libEndVer);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String group) {
        this.groupId = group;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOsType(String osType) {
        this.clientType = osType;
    }

    public String getOsType() {
        return clientType;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }
}
