/*
 * Base class for each third-party login provider: init stores the activity and runs the subclass's
 * initSdk only once, and callBackResult stamps the platform id on a JSON message and passes its
 * text to SdkHelper.onExcuteResult on the game's GL thread.
 */
package com.renvanex.sgs.thirdlogin;

import com.renvanex.sgs.SdkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginSdk {

    private boolean isInit = false;
    protected Cocos2dxActivity mContext = null;
    protected int platform = 0; //登陆平台的标识符
    protected int classID = 0; //第三方账号对应的Class

    public void init (Cocos2dxActivity context) {
        if (!isInit) {
            this.mContext = context;
            initSdk();
            isInit = true;
        }
    }

    protected abstract void initSdk();
    public  abstract void doLoginIn();
    public  abstract void doLoginOut();
    public  abstract void checkSSOLogin();
    public  abstract boolean isLogined();

    public void callBackResult(final JSONObject obj) {
        try {
            obj.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If init never ran, mContext is null, so the exception is printed and the message is
            // dropped.
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    SdkHelper.onExcuteResult(obj.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
