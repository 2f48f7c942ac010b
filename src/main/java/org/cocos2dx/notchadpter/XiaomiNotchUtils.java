/*
 * Detects and measures notches on Xiaomi devices by reading MIUI-specific system values, and asks
 * the window to extend into the notch through a hidden Window method. Detection reads a system
 * property by reflection, the sizes come from framework dimension resources, and the notch-hiding
 * switch comes from global settings. Every method catches its failures and falls back to false, 0
 * or a log line, so callers never receive an exception.
 */
package org.cocos2dx.notchadpter;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 小米兼容性刘海屏判断类
 */
public class XiaomiNotchUtils {

    // Xiaomi
    public final static int FLAG_NOTCH_SUPPORT = 0x00000100;

    /**
     * These flags are single, distinct bits that can be OR-ed;
     * setFullScreenWindowLayoutInDisplayCutout passes support with portrait, 0x100 | 0x200 =
     * 0x300.
     */
    public final static int FLAG_NOTCH_PORTRAIT = 0x00000200;

    public final static int FLAG_NOTCH_HORIZONTAL = 0x00000400;

    /**
     * 判断XiaoMi平台是否有刘海屏
     */
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            int result = 0;
            try {
                ClassLoader loader = context.getClassLoader();
                // SystemProperties is a hidden framework class, so getInt(String, int) is reached
                // by reflection. Because the method is static, the Class object given to invoke as
                // receiver is ignored.
                Class SystemProperties = loader.loadClass("android.os.SystemProperties");
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                Method get = SystemProperties.getMethod("getInt", typeArgs);
                Object[] valueArgs = new Object[2];
                valueArgs[0] = "ro.miui.notch";
                valueArgs[1] = 0;
                result = (int) get.invoke(SystemProperties, valueArgs);
            } catch (Exception e) {
                e.printStackTrace();
                // Any reflection failure returns false at once. Otherwise the property defaults to
                // 0 when unset, and only a value of exactly 1 counts as a notch.
                return false;
            }
            ret = (result == 1);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e2) {

        }
        return ret;
    }

    /**
     * 小米刘海屏的高度
     */
    public static int getNotHeight(Context context) {
        int ret = 0;
        try {
            try {
                // 读取系统提供的刘海高度
                int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
                // getIdentifier returns 0 when the framework has no such resource, so devices
                // without it yield 0 pixels.
                if (resourceId > 0) {
                    ret = context.getResources().getDimensionPixelSize(resourceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e2) {

        }
        return ret;
    }

    /**
     * 小米刘海屏的宽度
     */
    public static int getNotWidth(Context context) {
        int ret = 0;
        try {
            try {
                // 读取系统提供的刘海宽度
                int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
                // Same lookup as the height, but for notch_width; it gives 0 when the resource is
                // absent.
                if (resourceId > 0) {
                    ret = context.getResources().getDimensionPixelSize(resourceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e2) {

        }
        return ret;
    }


    /**
     * 设置沉浸式window
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        try {
            // addExtraFlags is not in the public Window API, so it is looked up at runtime. Where
            // it is missing, only an error is logged and the window is left unchanged.
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(window, FLAG_NOTCH_SUPPORT | FLAG_NOTCH_PORTRAIT);
        } catch (Exception e) {
            Log.e("test", "addExtraFlags not found.");
        }
    }

    /**
     * 系统设置 force_black 是否为 1
     */
    public static boolean getIsNotchHideOpen(Context context) {
        boolean ret = false;
        try {
            int result = 0;
            try {
                // Reads the global force_black setting with a default of 0. The method returns
                // true only for exactly 1, and false on any read failure.
                result = Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            ret = (result == 1);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e2) {

        }
        return ret;
    }
}
