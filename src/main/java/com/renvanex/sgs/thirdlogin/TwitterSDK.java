/*
 * Signs a user in with Twitter through the shared host activity and reports each outcome as a JSON
 * object passed to callBackResult. The constructor configures Twitter with the key pair and builds
 * a TwitterAuthClient, so Qh360SdkHelper.sActivity must be set before getInstance is first called.
 * doLoginIn starts authorization, and the host must forward activity results through
 * onActivityResult so the client can fire the success or failure callback. isValied and
 * checkSSOLogin read the active session from TwitterCore, and every path copies token, secret,
 * user id and name into the fields that the cb methods serialize.
 */
package com.renvanex.sgs.thirdlogin;

import android.content.Intent;
import android.util.Log;

import com.renvanex.sgs.Qh360SdkHelper;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterSDK extends LoginSdk {

    /**
     * These four fields cache the credentials of the last session read; they start empty and are
     * overwritten by login success, isValied and checkSSOLogin.
     */
    private String mToken = "";
    private String mUserId = "";
    private String mName = "";
    private String mSecret = "";
    /**
     * Set true only on the two success paths and cleared only by cbLogout; isLogined returns it
     * without checking the session.
     */
    private boolean isLogin = false;
    private TwitterAuthClient twitterAuthClient;

    private static TwitterSDK instance;

    private static String API_KEY = "YOUR_TWITTER_API_KEY";
    private static String API_SECRET_KEY = "YOUR_TWITTER_API_SECRET_KEY";

    public static final int REQUEST_CODE = 140;

    /**
     * Built on the first call and returned on every later call.
     */
    public static TwitterSDK getInstance() {
        if (instance == null) {
            instance = new TwitterSDK();
        }
        return instance;
    }

    public TwitterSDK() {
        init(Qh360SdkHelper.sActivity);
        TwitterConfig config = new TwitterConfig.Builder(Qh360SdkHelper.sActivity)
                .twitterAuthConfig(new TwitterAuthConfig(API_KEY, API_SECRET_KEY))
                .build();
        // Twitter is initialized before the TwitterAuthClient is created, so the client works
        // against the configured core.
        Twitter.initialize(config);
        twitterAuthClient = new TwitterAuthClient();
    }

    @Override
    protected void initSdk() {
        // Every JSON result below reports this value under "platform".
        platform = 0x05;
        classID = 2;
    }

    @Override
    public void doLoginIn() {

        // 已有会话时先注销，再拉起登录页面
        if (this.isValied()) {
            // isValied also refreshes the cached fields; logging out here emits a QQWX_logout
            // result before the login result arrives.
            this.doLoginOut();
        }

        try {
            // The callback runs only after onActivityResult hands the authorization result to
            // twitterAuthClient.
            twitterAuthClient.authorize(Qh360SdkHelper.sActivity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    String accessToken = String.valueOf(result.data.getAuthToken().token);
                    // The user id is numeric and is turned into text for the openId field.
                    String openId = String.valueOf(result.data.getUserId());
                    String name = result.data.getUserName();
                    String accessTokenSecret = result.data.getAuthToken().secret;
                    // Only when all four values are present is the login stored; otherwise a
                    // third_login_check event is sent instead of a failure.
                    if (null != accessToken && null != openId && null != name && null != accessTokenSecret) {
                        mToken = accessToken;
                        mUserId = openId;
                        mName = name;
                        mSecret = accessTokenSecret;
                        isLogin = true;
                        // 开始登录流程
                        TwitterSDK.this.cbLoginSucceed();
                    } else {
                        TwitterSDK.this.cbStartLoginCheck();
                    }
                }

                @Override
                public void failure(TwitterException e) {
                    // The exception's hashCode becomes error_sdkcode, so the code identifies the
                    // exception object rather than a Twitter error number.
                    TwitterSDK.this.cbLoginFailed(e.getMessage(), e.hashCode());
                }
            });
        } catch (Exception e) {
            String content = "";
            // A failure while starting authorization is reported with an empty message and code 0.
            TwitterSDK.this.cbLoginFailed(content, 0);
        }
    }

    // 用户注销 断开连接
    @Override
    public void doLoginOut() {
        try {
            // Clearing the active session makes later isValied calls return false; errors are only
            // printed, and the logout result is still sent.
            SessionManager<TwitterSession> sessionManager = TwitterCore.getInstance().getSessionManager();
            if (sessionManager != null)
                sessionManager.clearActiveSession();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.cbLogout();
    }

    // 检测SSO登录
    @Override
    public void checkSSOLogin() {

        // With no usable session the user is logged out, so listeners get QQWX_logout and then
        // check_session with success false.
        if (!this.isValied()) {
            System.out.println("Line checkSSOLogin token过期");
            this.doLoginOut();
            this.cbSessionInValid(false);
            return;
        }
        // The session is read again to refresh the cache before a successful check_session reports
        // it.
        TwitterSession session = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (null != session) {
            mToken = session.getAuthToken().token;
            mUserId = String.valueOf(session.getUserId());
            mName = session.getUserName();
            mSecret = session.getAuthToken().secret;
            isLogin = true;
            this.cbSessionInValid(true);
        } else {
            this.cbSessionInValid(false);
        }
    }

    /* 判断是否登陆*/
    @Override
    public boolean isLogined() {
        return isLogin;
    }

    /**
     * The host activity must route its results here; only results with REQUEST_CODE reach the auth
     * client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                twitterAuthClient.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                Log.e("ERROR", "Twitter Login Unsupported Request");
                break;
        }
    }

    /**
     * Returns true only when an active session exists and all four values are non-null; the cached
     * fields are overwritten even when it returns false, but isLogin is left unchanged.
     */
    public boolean isValied() {
        TwitterSession session = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (null != session) {
            mToken = session.getAuthToken().token;
            mUserId = String.valueOf(session.getUserId());
            mName = session.getUserName();
            mSecret = session.getAuthToken().secret;
            if (null != mToken && null != mUserId && null != mName && null != mSecret) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The success payload carries the cached credentials, so the fields must be set before this is
     * called.
     */
    public void cbLoginSucceed() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("name", "QQWX_login");
            jsonobject.put("success", true);
            jsonobject.put("token", mToken);
            jsonobject.put("token_secret", mSecret);
            jsonobject.put("openId", mUserId);
            jsonobject.put("nickname", mName);
            jsonobject.put("platform", platform);
            Log.d("TWITTER OPENID", mUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callBackResult(jsonobject);
    }

    public void cbLoginFailed(String msg, int code) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("name", "QQWX_login");
            jsonobject.put("success", false);
            // Failure uses error_code 2; cbLoginCancel uses 1 for a cancelled login.
            jsonobject.put("error_code", 2);
            jsonobject.put("error_msg", msg);
            jsonobject.put("error_sdkcode", code);
            jsonobject.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callBackResult(jsonobject);
    }

    public void cbLoginCancel() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("name", "QQWX_login");
            jsonobject.put("success", false);
            jsonobject.put("error_code", 1);
            jsonobject.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callBackResult(jsonobject);
    }

    public void cbStartLoginCheck() {
        JSONObject jsonobject = new JSONObject();
        try {
            // This event carries only its name, with no platform or credentials.
            jsonobject.put("name", "third_login_check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callBackResult(jsonobject);
    }

    public void cbLogout() {
        // isLogin is cleared before notifying; the logout payload always reports success false.
        isLogin = false;

        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("name", "QQWX_logout");
            jsonobject.put("success", false);
            jsonobject.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callBackResult(jsonobject);
    }


    public void cbSessionInValid(boolean result) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("name", "check_session");
            jsonobject.put("success", result);
            jsonobject.put("platform", platform);

            // Credentials are added only for a valid session, so a false result carries just name,
            // success and platform.
            if (result) {
                jsonobject.put("nickname", mName);
                jsonobject.put("openId", mUserId);
                jsonobject.put("token", mToken);
                jsonobject.put("token_secret", mSecret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callBackResult(jsonobject);
    }
}
