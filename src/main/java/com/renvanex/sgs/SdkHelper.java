/*
 * Serves as the game activity's single entry point for third-party SDKs and lifecycle hooks. init
 * fans the activity out to the payment, account and common-library helpers, and the lifecycle
 * methods forward to statistics, purchase and login helpers. Results flow back to native code
 * through onExcuteResult.
 */
package com.renvanex.sgs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvanex.sgs.google.GoogleUtils;
import com.renvanex.sgs.thirdlogin.LineSdk;
import com.obvivex.analyticshwsdk.AnalyticsHWSdk;
import com.obvivex.comlib.CommUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SdkHelper {
    /**
     * Implemented in native code; the other helpers send every JSON event result through this
     * method.
     */
    public static native void onExcuteResult(String str);
    public static native void onExcuteHandlerResult(int handler,String str);
    
    public static Cocos2dxActivity sActivity;
    
    /**
     * Stores the activity before the helpers are initialised, then passes it to each of them so
     * that their later callbacks have a context.
     */
    public static void init(Cocos2dxActivity activity) {
        sActivity=activity;
        BfsdkHelper.init(sActivity);
        AlipayHelper.init(sActivity);
        Qh360SdkHelper.init(sActivity);

        CommUtils.init(activity, CommHelper.getInstance());
    }

    public static void unInit() {
        StatisticsData.getInstance().gameLogout();
    }
    
    /**
     * Activity onDestroy
     */
    public static void onDestroy() {
        // Records the logout statistic before the purchase helper is torn down.
        SdkHelper.unInit();
        GoogleUtils.getInstance().onDestroy();
    };

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onPause(Cocos2dxActivity sActivity) {
        StatisticsData.getInstance().onPause(sActivity);
    }

    public static void onResume(Cocos2dxActivity sActivity) {
        StatisticsData.getInstance().onResume(sActivity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login SDK receives activity results here.
        LineSdk.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 将版本号设置到统计SDK的环境信息中
     * 
     * @param versionName
     */
    public static void setAppVersion(String versionName) {
        Log.i("SdkHelper", "更新sdk版本号versionName=" + versionName);
        // Uses the stored activity, so init must have run before this is called.
        AnalyticsHWSdk.setEnvironment(sActivity, versionName);

    }

}
