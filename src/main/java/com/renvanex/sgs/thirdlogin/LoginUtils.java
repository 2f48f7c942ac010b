/*
 * Static entry points that send the game's login requests to the provider singletons, chosen by
 * LoginConfig platform id. A Twitter id is accepted but does nothing; QQ, Weixin and unknown ids
 * are only logged. Logout takes no type and instead asks each provider whether it is logged in.
 */
package com.renvanex.sgs.thirdlogin;

import android.util.Log;

public class LoginUtils {
    public static void initSdk(){
    }

    public static void doLoginIn(int type){
        switch (type){
            case LoginConfig.PLATFORM_TWITTER_ID:
                break;

            case LoginConfig.PLATFORM_FB_ID:
                FBSdk.getInstance().doLoginIn();
                break;

            case LoginConfig.PLATFORM_LINE_ID:
                LineSdk.getInstance().doLoginIn();
                break;

            case LoginConfig.PLATFORM_GOOGLE_ID:
                GoogleLogin.getInstance().doLoginIn();
                break;

            default:
                Log.e("Login ERROR", "尚未定义改登录方式：type = " + type);
                break;
        }
    }

    public static void doLoginOut() {
        // Only the first logged-in provider, checked in the order Facebook, LINE, Google, is
        // logged out; LineSdk.getInstance creates LineSdk on first use, so this check can
        // construct it along with its API client.
        if (FBSdk.getInstance().isLogined()) {
            FBSdk.getInstance().doLoginOut();
        }
        else if (LineSdk.getInstance().isLogined()) {
            LineSdk.getInstance().doLoginOut();
        }
        else if(GoogleLogin.getInstance().isLogined()) {
            GoogleLogin.getInstance().doLoginOut();
        }
    }

    public static void checkSSOLogin(int type){
        System.out.println("checkSSOLogin");
        switch (type) {

            case LoginConfig.PLATFORM_TWITTER_ID:
                break;

            case LoginConfig.PLATFORM_FB_ID:
                FBSdk.getInstance().checkSSOLogin();
                break;

            case LoginConfig.PLATFORM_LINE_ID:
                LineSdk.getInstance().checkSSOLogin();
                break;

            case LoginConfig.PLATFORM_GOOGLE_ID:
                GoogleLogin.getInstance().checkSSOLogin();
                break;



            default:
                Log.e("Login ERROR", "尚未定义改登录方式：type = " + type);
                break;
        }
    }

    public static void goToFacebookApp(){
        FBSdk.getInstance().goToFacebookApp();
    }

    /**
     * Only the Facebook id opens an app; any other id is logged.
     */
    public static void goToApp(int type){
        switch (type){
            case LoginConfig.PLATFORM_FB_ID:
                FBSdk.getInstance().goToFacebookApp();
                break;
            default:
                Log.e("Login ERROR", "尚未定义改登录方式：type = " + type);
                break;
        }
    }

    /**
     * Always the ZH class, the same value LineSdk sets in initSdk.
     */
    public static int getClassId(){
        return LoginConfig.CLASS_ID_ZH;
    }

}
