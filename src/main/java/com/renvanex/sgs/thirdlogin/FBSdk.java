/*
 * Drives Facebook login through the Facebook SDK's LoginManager and turns each outcome into a JSON
 * event passed to callBackResult from LoginSdk. Login and session check both end either with the
 * cached Profile or, when it is missing, with an asynchronous Graph "me" request whose answer is
 * routed by the isCheckSSO flag. Token, user id and name are cached in fields that isValied,
 * onSuccess and the Graph callback fill and the cb methods read. Events are tagged by a "name"
 * field: QQWX_login, QQWX_logout, check_session or third_login_check.
 */
package com.renvanex.sgs.thirdlogin;

import android.os.Bundle;
import android.util.Log;

import com.renvanex.sgs.Qh360SdkHelper;
import com.obvivex.comlib.CommUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBSdk extends LoginSdk {

    private static FBSdk instance;
    /**
     * Facebook's process-wide LoginManager, used by every call in this class.
     */
    private static LoginManager mLoginManager = LoginManager.getInstance();
    /**
     * Filled by isValied, onSuccess and the Graph callback; read by cbLoginSucceed and
     * cbSessionInValid.
     */
    private String mToken = "";
    private String mUserId = "";
    private String mName = "";

    /**
     * True while a session check waits on the Graph request, so its callback answers with
     * check_session instead of a login result; doLoginIn clears it.
     */
    private boolean isCheckSSO = false;
    /**
     * Set when a valid session is found or a login returns a token; cleared only by cbLogout.
     */
    private boolean isLogin = false;

    /**
     * Creates the instance on first call, so Qh360SdkHelper.sActivity must be set before then
     * because the constructor passes it to init.
     */
    public static FBSdk getInstance() {
        if (instance == null){
            instance = new FBSdk();
        }
        return instance;
    }

    public FBSdk(){
        init(Qh360SdkHelper.sActivity);
    }

    @Override
    protected void initSdk() {
        // Its value, 3, is also the Facebook case in SocialUtils.shareToSocial.
        platform = LoginConfig.PLATFORM_FB_ID;  //一定要设置
        classID = LoginConfig.CLASS_ID_ZH;  //一定要设置
        // Facebook's login outcome is handed to onSuccess, onCancel and onError below.
        mLoginManager.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                FBSdk.this.onSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                FBSdk.this.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                FBSdk.this.onError(e);
            }
        });
    }

    @Override
    public void doLoginIn() {
        // Cleared so a Graph lookup started by this login is reported as a login, not as a session
        // check.
        isCheckSSO = false;
        // A still-valid token is logged out first, which also emits a QQWX_logout event, so the
        // new login starts with no session; both paths request only public_profile.
        if(isValied()){
            doLoginOut();
            mLoginManager.logInWithReadPermissions(Qh360SdkHelper.sActivity, Arrays.asList("public_profile"));
        }else{
            mLoginManager.logInWithReadPermissions(Qh360SdkHelper.sActivity, Arrays.asList("public_profile"));
        }
    }

    @Override
    public void doLoginOut() {
        mLoginManager.logOut();
        cbLogout();
    }

    @Override
    public void checkSSOLogin() {
        // isValied both tests the token and copies its value and user id into the fields, so the
        // check_session event sent below has them filled.
        if (!isValied()){
            doLoginOut();
            cbSessionInValid(false);
        }else{
            isLogin = true;
            // With a cached Profile the name is taken from it at once; otherwise the Graph request
            // supplies id and name, and isCheckSSO makes its answer a check_session event.
            Profile profile = Profile.getCurrentProfile();
            AccessToken token = AccessToken.getCurrentAccessToken();
            if(profile != null){
                mName = profile.getName();
                cbSessionInValid(true);
            }else{
                isCheckSSO = true;
                getLoginInfo(token);
            }
        }
    }

    @Override
    public boolean isLogined() {
        return isLogin;
    }

    public boolean isValied(){
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A token counts only when present and unexpired; then its string and user id overwrite
        // the cached fields, while on failure the fields keep their old values.
        boolean isAuthorized = (token != null && !token.isExpired());
        if(isAuthorized){
            mToken = token.getToken();
            mUserId = token.getUserId();
            return true;
        }
        return false;
    }

    public void onSuccess(LoginResult loginResult){
        Log.d("FBSdk","FaceBook login success");
        // A null result and a result without a token both end as a login failure with error_code
        // 2.
        if(loginResult == null) {
            cbLoginFailed("登录失败，返回为空");
            return;
        }
        final AccessToken token = loginResult.getAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if(token != null){
            isLogin = true;
            mToken = token.getToken();
            // The Profile may not be loaded yet right after login; then a third_login_check event
            // goes out first and the Graph callback sends the final login result. Here the user id
            // comes from the profile, not from the token.
            if(profile != null){
                mName = profile.getName();
                mUserId = profile.getId();
                cbLoginSucceed();
            }else{
                cbStartLoginCheck();
                getLoginInfo(token);
            }
        }else{
            cbLoginFailed("登录失败，返回为空");
        }
    }

    public void onCancel(){
        Log.d("FBSdk","FaceBook user cancel");
        cbLoginCancel();
    }

    public void onError(FacebookException e){
        Log.d("FBSdk","FaceBook login error");
        // The session is dropped before reporting, which emits QQWX_logout; the result is
        // error_code 5 when the Facebook app is installed and 2 otherwise.
        doLoginOut();
        if(this.isInstalledFacebook()){
            cbNeedRelogin(e.getMessage());
        }else{
            cbLoginFailed(e.getMessage());
        }

    }

    public void cbLoginSucceed(){
        // Token, openId and nickname come from the cached fields, so they must be set before this
        // call.
        JSONObject result = new JSONObject();
        try {
            result.put("name", "QQWX_login");
            result.put("success", true);
            result.put("token",mToken);
            result.put("openId", mUserId);
            result.put("nickname",mName);
            Log.d("FACKBOOK OPENID",mUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    /**
     * error_code 2 marks a failure with a message; cancel uses 1 and the relogin case 5.
     */
    public void cbLoginFailed(String error){
        JSONObject result = new JSONObject();
        try {
            result.put("name", "QQWX_login");
            result.put("success", false);
            result.put("error_code", 2);
            result.put("error_msg", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    public void cbLoginCancel(){
        JSONObject result = new JSONObject();
        try {
            result.put("name", "QQWX_login");
            result.put("success", false);
            result.put("error_code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    public void cbNeedRelogin(String error){
        JSONObject result = new JSONObject();
        try {
            result.put("name", "QQWX_login");
            result.put("success", false);
            result.put("error_code", 5);
            result.put("error_msg", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    /**
     * Reports a session check; the nickname is always sent, but openId and token only when success
     * is true.
     */
    public void cbSessionInValid(boolean success) {
        JSONObject result = new JSONObject();
        try {
            result.put("name", "check_session");
            result.put("success", success);
            result.put("nickname",mName);
            if (success){
                result.put("openId", mUserId);
                result.put("token",mToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    /**
     * Sends only an event name, telling the receiver that a login waits on the Graph lookup.
     */
    public void cbStartLoginCheck() {
        JSONObject result = new JSONObject();
        try {
            result.put("name", "third_login_check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    /**
     * Clears isLogin and reports the logout with success false.
     */
    public void cbLogout(){
        isLogin = false;
        JSONObject result = new JSONObject();
        try {
            result.put("name", "QQWX_logout");
            result.put("success", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    /**
     * The request runs asynchronously and its callback fires later; optString yields an empty
     * string for a missing id or name. With no object, isCheckSSO picks between a failed session
     * check and a login failure.
     */
    public void getLoginInfo(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest
                (accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null){
                            mUserId = object.optString("id");
                            mName = object.optString("name");
                            if (isCheckSSO){
                                cbSessionInValid(true);
                            }else{
                                cbLoginSucceed();
                            }
                        }else{
                            if (isCheckSSO){
                                cbSessionInValid(false);
                            }else{
                                cbLoginFailed("用户信息获取失败");
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Many fields are requested, but the callback reads only id and name.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * 跳转到Facebook app 客户端
     */
    public void goToFacebookApp() {
        if(Qh360SdkHelper.sActivity != null){
            CommUtils.goToApp(Qh360SdkHelper.sActivity, "com.facebook.katana");
        }
    }

    public boolean isInstalledFacebook() {
        boolean isInstalled = false;
        // With no activity the check is skipped and the app counts as not installed.
        if(Qh360SdkHelper.sActivity != null){
            isInstalled = CommUtils.checkApkExist(Qh360SdkHelper.sActivity,"com.facebook.katana");
        }
        return isInstalled;
    }

}
