package org.cocos2dx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Stand-in for the engine's native helper: an OpenUDID made once and kept in the app's
 * preferences, and the channel id read from the manifest meta-data "CHANNEL_ID".
 */
public class PSNative {
    public static String getOpenUDID() {
        SharedPreferences prefs = Cocos2dxActivity.getContext().getSharedPreferences("openudid", Context.MODE_PRIVATE);
        String id = prefs.getString("openudid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openudid", id).apply();
        }
        return id;
    }

    public static String getAndroidChannelId() {
        try {
            Context context = Cocos2dxActivity.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : String.valueOf(info.metaData.get("CHANNEL_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
