/*
 * Drives LINE login for the game: doLoginIn opens the LINE login screen, onActivityResult turns
 * its result into onSuccess, onCancel or onError, and checkSSOLogin checks a stored session again
 * through isValied. The token, user id and display name are cached in fields that the cb methods
 * read when they build JSON messages, which go to the game through callBackResult. One shared
 * instance from getInstance uses a static LineApiClient built in the constructor with the activity
 * held by Qh360SdkHelper. LineSdk only starts the login activity, so the activity that receives
 * its result has to forward it to onActivityResult.
 */
package com.renvanex.sgs.thirdlogin;

import android.content.Intent;
import android.util.Log;

import com.renvanex.sgs.Qh360SdkHelper;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LineSdk extends LoginSdk {

    /**
     * Cached session data, filled by isValied, checkSSOLogin or onSuccess and copied into the
     * callback JSON; they start empty and logout does not clear them.
     */
    private String mToken = "";
    private String mUserId = "";
    private String mName = "";

    private static LineSdk instance = null;
    private static LineApiClient lineApiClient;
    private boolean isCheckSSO = false;
    /**
     * Returned by isLogined, which LoginUtils.doLoginOut uses to pick the platform to log out; set
     * by a successful login or SSO check, cleared by cbLogout or by a missing profile in
     * checkSSOLogin.
     */
    private boolean isLogin = false;

    public static LineSdk getInstance(){
        if(instance == null) {
            instance = new LineSdk();
        }
        return instance;
    }

    private static String CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";
    /**
     * onActivityResult handles only this request code; any other code is just logged.
     */
    public static final int REQUEST_CODE = 1653520358;

    /**
     * init runs first so platform and classID are set before any callback is built; each
     * construction replaces the shared static client.
     */
    public LineSdk(){
        init(Qh360SdkHelper.sActivity);
        lineApiClient = new LineApiClientBuilder(Qh360SdkHelper.sActivity, CHANNEL_ID).build();
    }

    @Override
    protected void initSdk() {
        platform = LoginConfig.PLATFORM_LINE_ID;
        classID = LoginConfig.CLASS_ID_ZH;
    }



    @Override
    public void doLoginIn() {
        // A session that is still valid is logged out first, which also sends a QQWX_logout
        // message before the login screen opens.
        if(isValied()){
            doLoginOut();
        }
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    Qh360SdkHelper.sActivity, CHANNEL_ID,
                    new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).build());
            Qh360SdkHelper.sActivity.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            Log.e("LINE LOGIN ERROR", e.toString());
            // If the intent cannot be built or started, a login failure with an empty message and
            // code 0 is reported.
            cbLoginFailed("", 0);
        }
    }

    @Override
    public void doLoginOut() {
        lineApiClient.logout();
        cbLogout();
    }

    @Override
    public void checkSSOLogin() {
        // isValied may refresh the token; when it returns false the game gets QQWX_logout first,
        // then check_session with success false.
        if(!isValied())
        {
            System.out.println("Line checkSSOLogin token过期");
            doLoginOut();
            cbSessionInValid(false);
            return;
        } else {
            // isLogin is set before the profile fetch and cleared again when the profile is null.
            isLogin = true;

            // The token and profile are read again after isValied, this time also to get the
            // display name sent in check_session.
            mToken = lineApiClient.getCurrentAccessToken().getResponseData().getTokenString();
            LineProfile lineprofile = lineApiClient.getProfile().getResponseData();

            if (lineprofile != null) {
                mUserId = lineprofile.getUserId();
                mName = lineprofile.getDisplayName();
                System.out.println("Line checkSSOLogin Sucess");
                cbSessionInValid(true);
            }else{
                isLogin = false;
                cbSessionInValid(false);
            }
        }
    }

    @Override
    public boolean isLogined() {
        return isLogin;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        onSuccess(result);
                        break;
                    case CANCEL:
                        onCancel();
                        break;
                    default:
                        onError(result.getErrorData());
                        break;
                }
                break;
            default:
                Log.e("ERROR", "Line Login Unsupported Request");
        }
    }

    public boolean isValied() {
        // First verify the current token; when that fails, try one refresh; this returns false
        // when both fail or the profile cannot be fetched.
        if (lineApiClient.verifyToken().isSuccess()) {
            this.mToken = lineApiClient.getCurrentAccessToken().getResponseData().getTokenString();
            // A failed profile fetch makes the session invalid.
            LineProfile profile = lineApiClient.getProfile().getResponseData();
            if (profile == null) {
                return false;
            }
            this.mUserId = profile.getUserId();
            return true;
        } else if (lineApiClient.refreshAccessToken().isSuccess()){
            this.mToken = lineApiClient.getCurrentAccessToken().getResponseData().getTokenString();
            LineProfile profile = lineApiClient.getProfile().getResponseData();
            if (profile == null) {
                return false;
            }
            this.mUserId = profile.getUserId();
            return true;
        } else {
            return false;
        }
    }

    public void onSuccess(LineLoginResult result) {
        // A null result or a null access token falls through to cbLoginFailed with an empty
        // message and code 0.
        if (null != result) {
            Log.d("LineSdk", "Line  login success");
            LineAccessToken token = result.getLineCredential().getAccessToken();
            if (null != token) {
                // isLogin becomes true even without a profile; the game then gets
                // third_login_check, which carries no token or user id, instead of QQWX_login.
                this.isLogin = true;
                this.mToken = token.getTokenString();
                LineProfile lineprofile = result.getLineProfile();
                if (lineprofile != null) {
                    this.mUserId = lineprofile.getUserId();
                    this.mName = lineprofile.getDisplayName();

                    this.cbLoginSucceed();
                } else {
                    this.cbStartLoginCheck();
                }
                return;
            }
        }
        this.cbLoginFailed("", 0);
    }

    public void onCancel() {
        Log.d("LineSdk", "Line user cancel");
        // Cancel and error both log out of LINE, so the game receives QQWX_logout before the
        // cancel or failure message.
        doLoginOut();
        cbLoginCancel();
    }

    public void onError(LineApiError error) {
        Log.d("LineSdk", "Line login error");
        doLoginOut();
        // The error text goes to error_msg and the error object's hash code to error_sdkcode.
        cbLoginFailed(error.toString(), error.hashCode());
    }

    public void cbLoginSucceed()
    {
        // On success the LINE user id is sent as openId and the display name as nickname.
        JSONObject ocb = new JSONObject();
        try{
            ocb.put("name", "QQWX_login");
            ocb.put("success", true);
            ocb.put("token", this.mToken);
            ocb.put("openId", this.mUserId);
            ocb.put("nickname", mName);
            ocb.put("platform", platform);
        }catch (JSONException e){
            e.printStackTrace();
        }
        callBackResult(ocb);
    }

    public void cbLoginFailed(String errorMsg, int errorCode)
    {
        JSONObject ocb = new JSONObject();
        try{
            ocb.put("name", "QQWX_login");
            ocb.put("success", false);
            // error_code 2 marks a failure and 1 (in cbLoginCancel) a cancel; this field is what
            // tells the two apart.
            ocb.put("error_code", 2);
            ocb.put("error_msg", errorMsg);
            ocb.put("error_sdkcode", errorCode);
            ocb.put("platform", platform);
        }catch (JSONException e){
            e.printStackTrace();
        }
        callBackResult(ocb);
    }

    public void cbLoginCancel()
    {
        JSONObject ocb = new JSONObject();
        try{
            ocb.put("name", "QQWX_login");
            ocb.put("success", false);
            ocb.put("error_code", 1);
            ocb.put("platform", platform);
        }catch (JSONException e){
            e.printStackTrace();
        }
        callBackResult(ocb);
    }

    public void cbStartLoginCheck() {
        JSONObject ocb = new JSONObject();
        try{
            ocb.put("name", "third_login_check");
            ocb.put("platform", platform);
        }catch (JSONException e){
            e.printStackTrace();
        }
        callBackResult(ocb);
    }

    public void cbLogout()
    {

        this.isLogin = false;
        JSONObject ocb = new JSONObject();
        try{
            ocb.put("name", "QQWX_logout");
            ocb.put("success", false);
            ocb.put("platform", platform);
        }catch (JSONException e){
            e.printStackTrace();
        }
        callBackResult(ocb);
    }

    /**
     * openId and token are added only when success is true; nickname is always sent, so it may be
     * empty or left over from an earlier session.
     */
    public void cbSessionInValid(boolean sucess) {
        JSONObject ocb = new JSONObject();
        try {
            ocb.put("name", "check_session");
            ocb.put("success",sucess);
            ocb.put("nickname", mName);
            ocb.put("platform", platform);
            if(sucess) {

                ocb.put("openId", this.mUserId);
                ocb.put("token", this.mToken);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        callBackResult(ocb);
    }
}
