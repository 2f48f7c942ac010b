/*
 * Bridges native SDK work and the game's script layer: requests go one way through a Handler, and
 * results come back as JSON strings. doSdkPay and doQuitGame post numbered messages to the static
 * handler, which runs the purchase or ends the activity. The call*Result, sendLog and update
 * methods each build a JSON object whose "name" key tells the receiver what kind of event it is.
 * They hand the string to SdkHelper.onExcuteResult on the cocos2d GL thread. init must run first,
 * because every path reads the shared sActivity.
 */
package com.renvanex.sgs;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvanex.sgs.google.GoogleUtils;
import com.facebook.share.widget.ShareDialog;
import com.calnelor.networkdetection.detect.TcpResult;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Qh360SdkHelper {
	public static ShareDialog shareDialog;
	protected static long uid;
	protected static String mAccessToken;
    public static Cocos2dxActivity sActivity;
	public static String orderno="";
	public static int money;
	//日志类型：1,默认log;2,网络;3,性能;4,启动;5,游戏;6,功能模块;7,支付;8,lua
	public static int LOG_TYPE_DEFAULT=1;
	public static int LOG_TYPE_NET_WORK=2;
	public static int LOG_TYPE_PERFORMANCE=3;
	public static int LOG_TYPE_LAUNCH=4;
	public static int LOG_TYPE_GAME=5;
	public static int LOG_TYPE_MODULAR=6;
	public static int LOG_TYPE_PAYMENT=7;
	public static int LOG_TYPE_LUA_ERROR=8;
	String tag = "第三方接入：";
    /**
     * Dispatches by msg.what: 1 starts a purchase and 3 quits; 0 and 2 do nothing. The sender
     * methods below fill in each code, so a new action needs a matching case here and a sender.
     */
    public static Handler handler = new Handler(){

        @Override

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: 
                    break;
				case 1:
					// The cast only holds because doSdkPay stores its String[] argument as
					// msg.obj; any other object sent with what 1 would throw ClassCastException
					// here.
					String[] priceInfo = (String[])msg.obj;
                	GoogleUtils.getInstance().pay(priceInfo);
					break;
                case 2:
                    break;
                case 3:
				// Logs the quit and then finishes the stored activity, so sActivity must already
				// be set by init.
				StatisticsData.getInstance().pt("event:android调用退出方法");
					sActivity.finish();
                    break;
                }
            }
    };
    /**
     * Stores the activity that the handler, every callback and showToastStr use, then sets up the
     * purchase helper and the share dialog with it.
     */
    public static void init(Cocos2dxActivity activity){
        sActivity=activity;
		GoogleUtils.getInstance().init(sActivity);
		shareDialog = new ShareDialog(activity);
    }
	//调用登录
	public static void doSdkLogin(boolean b) {
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
	}

	// 支付
	public static void doSdkPay(String[] param) {
        // The price array is passed untouched to GoogleUtils.pay when the handler processes
        // message 1.
        Message msg = new Message();
        msg.obj = param;
        msg.what = 1;
        handler.sendMessage(msg);
	}

	// 切换账号
	public static void doSdkSwitchAccount(boolean b) {
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
	}
	// 退出游戏
	public static void doQuitGame(){
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
	}
    /**
     * Sends a "check_pay_enviorment" event carrying code, msg and source. The other callbacks
     * follow the same shape: the JSON is built inside the Runnable, so it runs on the GL thread. A
     * JSONException there is only printed. The outer catch covers runOnGLThread itself, for
     * example a NullPointerException when init has not set sActivity.
     */
    public static void callCheckPayEnviormentResult(final int code,final String msg, final String source) {
        try {
            sActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("name", "check_pay_enviorment");
                        json.put("code", code);
                        json.put("msg", msg);
                        json.put("source", source);
                        SdkHelper.onExcuteResult(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	//定义回调
    public static void callGooPayPayResult(final int error_code,final String error_msg, final String signData,final String signature, final String orderId, final String purchaseToken) {
        // Reports a purchase result under the name "google_pay", with the signed data, signature,
        // order id and purchase token passed through as given.
        try {
            sActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
						json.put("name", "google_pay");
						// "success" is fixed to true for every call, and error_code and error_msg
						// carry whatever the caller passed.
						json.put("success", true);
						json.put("error_code", error_code);
						json.put("error_msg", error_msg);
                        json.put("signData", signData);
                        json.put("signature", signature);
                        json.put("orderId", orderId);
                        json.put("purchaseToken", purchaseToken);
                        SdkHelper.onExcuteResult(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same shape as callGooPayPayResult, but under "third_pay" and without a purchase token.
     */
    public static void callPayResult(final int error_code,final String error_msg, final String signData,final String signature, final String orderId) {
        try {
            sActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
						json.put("name", "third_pay");
						json.put("success", true);
						json.put("error_code", error_code);
						json.put("error_msg", error_msg);
                        json.put("signData", signData);
                        json.put("signature", signature);
                        json.put("orderId", orderId);
                        SdkHelper.onExcuteResult(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public static void updateProductsDetails(String retStr) {
		// A null or empty string sends nothing. Otherwise the JSON is built on the caller's
		// thread, and only the native call is moved to the GL thread.
		if(retStr != null && retStr.length()>0){
			final JSONObject json = new JSONObject();
			try {
				json.put("name", "update_sku_info");
				json.put("retStr", retStr);
			} catch (JSONException e) {
				e.printStackTrace();
				// If building the JSON fails, the method returns before posting, so the receiver
				// gets no partial event.
				return;
			}
			sActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					SdkHelper.onExcuteResult(json.toString());
				}
			});
		}
    }
    /**
     * Reports a failed payment as "third_pay_error", keeping the app's own code and message next
     * to the SDK's code and message.
     */
    public static void callPayFailedResult(final int error_code,final String error_msg, final int error_sdkcode,final String error_message) {
        try {
            sActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
						json.put("name", "third_pay_error");
						json.put("error_code", error_code);
						json.put("error_msg", error_msg);
						json.put("error_sdkcode", error_sdkcode);
						json.put("error_message", error_message);
                        SdkHelper.onExcuteResult(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Forwards a log entry as "sgs_log"; ptype is expected to be one of the LOG_TYPE_* values.
     */
    public static void sendLog(final int ptype,final String tittle, final int error_code,final String error_message) {
        try {
            sActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
						json.put("name", "sgs_log");
						json.put("ptype", ptype);
						json.put("tittle", tittle);
						json.put("error_code", error_code);
                        json.put("error_message", error_message);
                        SdkHelper.onExcuteResult(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * The caller's string becomes the event name itself, so the receiver tells logout outcomes
	 * apart by name alone.
	 */
	public static void callLogoutResult(final String logout_str) {
		try {
			sActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject();
						json.put("name", logout_str);
						SdkHelper.onExcuteResult(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reports a share outcome as "third_share_result"; code is sent under the key "result".
	 */
	public static void callShareResult(final int code,final String error,final int type) {
		try {
			sActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject();
						json.put("name", "third_share_result");
						json.put("result", code);
						json.put("error", error);
						json.put("type", type);
						SdkHelper.onExcuteResult(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as the one-argument callLogoutResult, with channelId added to the JSON.
	 */
	public static void callLogoutResult(final String logout_str,final String channelId) {
		try {
			sActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject();
						json.put("name", logout_str);
						json.put("channelId", channelId);
						SdkHelper.onExcuteResult(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    public static void callFirebaseToken(final String token) {
		try {
			// The token is stored in AppActivity synchronously, before the event is queued, so it
			// is set even if posting to the GL thread fails.
			AppActivity.setFirebaseInstanceId(token);
			sActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject();
						json.put("name", "firebase_token_change");
						json.put("token", token);
						SdkHelper.onExcuteResult(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	public static void showToastStr(String str)
	{
		// Uses the stored activity as the context, so init must have run first.
		Toast.makeText(sActivity,str, Toast.LENGTH_LONG).show();
	}
	public static void callNetCheckTcpResult(final TcpResult result) {
		// A null result is dropped without an event, so the receiver hears nothing for that check.
		if(result==null)
		{
			return;
		}
		try {
			sActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject();
						json.put("name", "yoka_net_tcp_ping_result");
						// The "ip" key takes result.url, and "code" takes result.status.
						json.put("ip", result.url);
						json.put("port", result.port);
						json.put("loss", result.loss);
						json.put("avgTime", result.avgTime);
						json.put("code",result.status);
						SdkHelper.onExcuteResult(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
