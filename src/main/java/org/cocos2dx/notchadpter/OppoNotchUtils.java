/*
 * Detects a notch on OPPO devices through a vendor system feature and estimates its size in pixels
 * from screen density. Both methods swallow failures and fall back to false or {0, 0}.
 */
package org.cocos2dx.notchadpter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * OPPO兼容性刘海屏判断类
 */
public class OppoNotchUtils {

    /**
     * 判断OPPO平台是否有刘海屏
     */
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            // The feature flag is the only signal checked; any exception leaves the result false.
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e2) {

        }
        return ret;
    }

    /**
     * 获取OPPO刘海屏的宽高
     *
     * @return {宽, 高}
     */
    public static int[] getNotchSize() {

        int[] ret = new int[]{0, 0};
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Metrics come from the default display of the running cocos activity.
            Cocos2dxActivity.getContext().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // 按屏幕密度估算刘海尺寸
            int notchHeight = 27 * displayMetrics.densityDpi / 160;
            // Baseline sizes of 100 by 27 at 160 dpi are scaled by density with integer division;
            // for example, densityDpi 480 gives width 300 and height 81.
            int notchWidth = 100 * displayMetrics.densityDpi / 160;
            ret = new int[]{notchWidth, notchHeight};
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e2) {

        }
        return ret;
    }

}
