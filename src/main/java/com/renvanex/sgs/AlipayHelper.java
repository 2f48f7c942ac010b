package com.renvanex.sgs;

import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝帮助类
 *
 */
public class AlipayHelper {
	
	/**
	 * Must be set by init() before a message reaches mHandler, or handling throws
	 * NullPointerException.
	 */
	private static Cocos2dxActivity sActivity;
	
	private static Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
    		switch (msg.what) {
    			// what == 1 carries the raw pay result string in msg.obj.
    			case 1: {
    					PayResult result = new PayResult((String) msg.obj);
    					final String resultInfo = result.getResult();
    					final String memo = result.getMemo();
    					final String resultStatus = result.getResultStatus();
		    			// The result is handed to the GL thread so SdkHelper.onExcuteResult runs
		    			// on the engine thread.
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
	 * orderInfo is not used; the worker thread does nothing and nothing is posted to mHandler.
	 */
	public static void pay(String orderInfo) {
        
		Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        
        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}
}
