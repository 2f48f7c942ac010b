/*
 * Wraps the analytics SDK behind one lazily created instance, with pt acting as a log switch.
 * Lifecycle events are forwarded to AnalyticsHWSdk, and logout and register events are built from
 * BfsdkHelper's activity and user info. getIp refreshes the shared static clientIp, first from
 * Wi-Fi and otherwise by scanning network interfaces.
 */
package com.renvanex.sgs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.obvivex.analyticshwsdk.AnalyticsEvent;
import com.obvivex.analyticshwsdk.AnalyticsHWSdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.PSNative;

/**
 * 封装数据统计，方便数据统计接入和控制debug模式
 */
public class StatisticsData {

    private static StatisticsData sInstance;
    public static String clientIp = "";
    public static String TAG = "event";
    public static boolean DEBUG_SD = false;

    private StatisticsData() {

    }

    /**
     * The instance is created on the first call and reused on every later call.
     */
    public static StatisticsData getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsData();
        }
        return sInstance;
    }

    /**
     * 游戏打印语句，直接替换系统的Log
     * 
     * @param str
     */
    public void pt(String str) {

        // Messages print only while DEBUG_SD is true; otherwise pt does nothing.
        if (DEBUG_SD) {
            Log.i(TAG, str);
        }
    }

    public void onResume(Cocos2dxActivity activity) {

        pt("event:onResume事件");
        AnalyticsHWSdk.onResume(activity);
    }

    public void onPause(Cocos2dxActivity activity) {
        pt("event:onPause事件");
        AnalyticsHWSdk.onPause(activity);
    }

    /**
     * gameLauch (游戏启动信息统计)
     * 
     * @param activity
     */
    public void gameLauch(Cocos2dxActivity activity) {
        try {
            new AnalyticsEvent.LaunchInfo();

            pt("event:启动事件,nChannels=" + PSNative.getAndroidChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gameLogout (用户登出信息统计)
     */
    public void gameLogout() {
        try {
            // Without user info there is only a debug print, and no logout event reaches the
            // analytics SDK.
            if (BfsdkHelper.info == null) {
                pt("event:登出事件-无用户信息");
            } else {
                pt("event:登出事件-有用户信息,userName=" + BfsdkHelper.info.user.userName);
                // 游戏登出
                AnalyticsEvent.logout(BfsdkHelper.sActivity, BfsdkHelper.info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getIp用于检测是否有网络，并即时更新ip地址
     * 
     * @param ctx
     */
    public void getIp(Context ctx) {

        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        // 获取Wifi连接管理器（未连上Wifi时遍历网卡地址）
        if (wifiManager != null && wifiManager.getConnectionInfo().getIpAddress() != 0) {
            // 获取Wifi连接信息
            WifiInfo info = wifiManager.getConnectionInfo();
            clientIp = intToIp(info.getIpAddress());
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // The interface scan only runs when an active network is available; otherwise
                // clientIp keeps its previous value.
                if (connectivityManager.getActiveNetworkInfo() != null
                        && connectivityManager.getActiveNetworkInfo().isAvailable()) {// 网络可用时遍历网卡地址
                    try {
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                                .hasMoreElements();) {
                            NetworkInterface intf = en.nextElement();
                            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                                    .hasMoreElements();) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                // Every non-loopback IPv4 address overwrites clientIp, so the last
                                // one found wins.
                                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    clientIp = inetAddress.getHostAddress();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during the scan sets the loopback address.
                        clientIp = "127.0.0.1";
                    }
                }
            }
        }

    }

    public String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public void addNotificaction(Context ctx, String content) {

    }

    /**
     * 游戏注册事件
     * 
     * @param userName
     */
    public void gameRegister(String userName) {

        // Registers the user with a fixed user type and userId "0"; only userName comes from the
        // caller.
        AnalyticsEvent.RegisterInfo ri = new AnalyticsEvent.RegisterInfo();
        ri.user.userType = "边锋";
        ri.user.userId = "0";
        ri.user.userName = userName;

        // 游戏注册
        AnalyticsEvent.onRegister(BfsdkHelper.sActivity, ri);
        pt("注册事件：userName=" + userName);
    }

}
