/*
 * Runs an Alipay payment off the caller's thread and hands the outcome to the game. pay starts a
 * worker thread whose blocking PayTask call produces a raw result string. The result goes to
 * mHandler as message 1, where PayResult splits it. A JSON object with name, resultStatus, memo
 * and result then goes to SdkHelper.onExcuteResult on the GL thread. init must run first, since
 * both the payment call and the GL dispatch use sActivity.
 */
package com.renvanex.sgs;

import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝帮助类
 *
 */
public class AlipayHelper {
	
	private static Cocos2dxActivity sActivity;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that initialises this class, so
	 * the class must first be loaded on a looper thread. The main thread is one such thread.
	 */
	private static Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case 1: {
    					PayResult result = new PayResult((String) msg.obj);
    					final String resultInfo = result.getResult();
    					final String memo = result.getMemo();
    					final String resultStatus = result.getResultStatus();
		    			// The callback runs on the GL thread, where the game handles results.
		    			sActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
						   		try {
					    	        JSONObject jsonData = new JSONObject();
					    	        jsonData.put("name", "alipay");
					    	        jsonData.put("resultStatus", resultStatus);
					    	        jsonData.put("memo", memo);
					    	        jsonData.put("result", resultInfo);
									SdkHelper.onExcuteResult(jsonData.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
		    	        });
		    	    }
    		}
	    }
	};
	
	public static void init(Cocos2dxActivity activity) {
		sActivity = activity;
	}
	
	/**
	 * The worker thread asks PayTask and posts its raw result to mHandler as message 1.
	 */
	public static void pay(final String orderInfo) {
        
		Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, which is why it runs on this
                // separate thread.
                String result = new PayTask(sActivity).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        
        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}
}
