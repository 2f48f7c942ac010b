/*
 * Reports game events to an analytics SDK and records each one through StatisticsData. init stores
 * the activity that every method uses. It works out the game version by reading two "flist" files,
 * the downloaded update and the bundled asset, and keeps the higher dotted version. It then
 * initialises the SDK with that version. The three-argument event routes "StandardEvent" login and
 * registration payloads through mHandler, which parses their JSON into SDK info objects. Other
 * events are flattened from JSON into a map. onExcuteFailure sends a failure JSON to SdkHelper on
 * the GL thread.
 */
package com.renvanex.sgs;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticshwsdk.AnalyticsEvent;
import com.obvivex.analyticshwsdk.AnalyticsHWSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.utils.PSNative;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计辅助类
 *
 */
public class BfsdkHelper {
	public static Cocos2dxActivity sActivity;
	
	public static void init(Cocos2dxActivity activity) {
		sActivity = activity;
		String strVersion = BfsdkHelper.getVersion();
		Log.i("BfsdkHelper", "version==" + strVersion);
		// strVersion is null when neither file yields a version.
		AnalyticsHWSdk.init(sActivity, strVersion);
		PSNative.getOpenUDID();
		StatisticsData.getInstance().gameLauch(sActivity);
	}
	
	/**
	 * 获取版本号
	 */
	public static String getVersion(String path) {
		String strResult = null;
		File flist = new File(path);
		// A missing file gives null without opening a reader.
		if (flist.exists()) {
			try {
				strResult = getVersion(new FileReader(path));
			} catch (FileNotFoundException e) {
			}
		}
		return strResult;
	}
	
	/**
	 * 解析其中的版本号
	 */
	public static String getVersion(Reader reader) {
		String strResult = null;
		BufferedReader bufReader = null;
		try {
			bufReader = new BufferedReader(reader);
			String strLine;
			while ((strLine = bufReader.readLine()) != null) {
				// This matches a line such as ["version"] = "1.2.3" and captures 1.2.3. Only the
				// first matching line counts.
				Pattern pattern = Pattern.compile("\\[\"version\"\\]\\s*=\\s*\"(.*?)\"");	
				Matcher matcher = pattern.matcher(strLine);
				if (matcher.find()) {
					strResult = matcher.group(1);
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
				bufReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
				
		return strResult;
	}
	
	/**
	 * 比较版本号
	 */
	public static String getVersionMax(String strVersionFirst, String strVersionSecond) {
		String strResult = "";
		// If either version is missing, the other is returned. If both are missing, the second
		// argument comes back, null or "".
		if (strVersionFirst == null || strVersionSecond == null || strVersionFirst.isEmpty() || strVersionSecond.isEmpty()) {        			
			if (strVersionFirst == null || strVersionFirst.isEmpty()) {        				
				strResult = strVersionSecond;
			} else if (strVersionSecond == null || strVersionSecond.isEmpty()) {
				strResult = strVersionFirst;
			}
			return strResult;
		}
		String[] arrayFirst = strVersionFirst.split("\\.");		
		String[] arraySecond = strVersionSecond.split("\\.");	
		strResult = strVersionFirst;
		// Segments are compared numerically, and the first difference decides. If one version runs
		// out first, the longer one wins. For example, "1.10" beats "1.9", and "1.2.1" beats
		// "1.2". Equal versions return the first. A segment that is not numeric throws
		// NumberFormatException.
		int nLength = arrayFirst.length > arraySecond.length ? arrayFirst.length : arraySecond.length;
		for (int i = 0; i < nLength; i++) {
			if (i >= arrayFirst.length) {
				strResult = strVersionSecond;
				break;
			} else if (i >= arraySecond.length) {
				strResult = strVersionFirst;
				break;
			}
			else if (Integer.parseInt(arrayFirst[i]) > Integer.parseInt(arraySecond[i])) {
				strResult = strVersionFirst;
				break;
			} else if (Integer.parseInt(arrayFirst[i]) < Integer.parseInt(arraySecond[i])) {
				strResult = strVersionSecond;
				break;
			}
		}
		
		return strResult;
	}
	
	public static String getVersion() {
    	String strResult = null;
    	// This is the update's list under the writable path.
    	String strFirst = getVersion(Cocos2dxHelper.getCocos2dxWritablePath() + "/upd/flist");
    	
    	String strSecond = null;
    	InputStream inputStream = null;
    	try {
    		// This is the bundled list. An IOException leaves strSecond null, so only the update's
    		// version counts.
    		inputStream = sActivity.getResources().getAssets().open("res/flist");
    		strSecond = getVersion(new InputStreamReader(inputStream, "UTF-8"));
    	} 
    	catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			if (inputStream != null) {
    				inputStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
		}
    	
    	strResult = getVersionMax(strFirst, strSecond);
		
        return strResult;
    }
	
    public static void event(String strEventId) {
		StatisticsData.getInstance().pt("event:" + strEventId);
		AnalyticsHWSdk.onEvent(sActivity, strEventId);
	}
	
	public static AnalyticsEvent.LoginInfo info;

	/**
	 * Like the handler in AlipayHelper, it binds to the looper of the thread that initialises this
	 * class. Messages are handled on that thread.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 1) {
				// Each message carries its own label.
				String labelName = message.getData().getString("label");
				try {
					if (labelName.equals("登录事件")) {
						JSONObject logininfo = new JSONObject((String) message.obj);
						info = new AnalyticsEvent.LoginInfo();
						// The login info stays in the static field info after the event is sent.
						info.type = 0;
						// A missing key throws JSONException, which drops the whole event after
						// the stack trace. An empty userType is replaced by a placeholder platform
						// name.
						info.user.userType = logininfo.getString("userType");
						if (TextUtils.isEmpty(info.user.userType)) {
							info.user.userType = "示例平台";
						}
						info.user.userName = logininfo.getString("userName");
						info.user.areaName = logininfo.getString("areaName");
						info.failReason = logininfo.getString("failReason");
						StatisticsData.getInstance().pt("登录事件：logininfo=" + logininfo);
						AnalyticsEvent.onLogin(sActivity, info);
					} else if (labelName.equals("注册事件")) {
						JSONObject reginfo = new JSONObject((String) message.obj);
						AnalyticsEvent.RegisterInfo rinfo = new AnalyticsEvent.RegisterInfo();
						rinfo.user.userType = reginfo.getString("userType");
						if (TextUtils.isEmpty(rinfo.user.userType)) {
							rinfo.user.userType = "示例平台";
						}
						rinfo.user.userName = reginfo.getString("userName");
						StatisticsData.getInstance().pt("注册事件：RegisterInfo=" + reginfo);
						AnalyticsEvent.onRegister(sActivity, rinfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	public static void event(final String strEventId, String _labelName, final String _strArgs) {
		// Null or empty args mean nothing is recorded, not even through StatisticsData.
		if (_strArgs == null || _strArgs.length() == 0) {
			return;
		}
		StatisticsData.getInstance()
				.pt("event:" + strEventId + " | label:" + _labelName + " | param:" + _strArgs);
		// 登录、注册事件交给 mHandler 处理
		if (strEventId.equals("StandardEvent")) {
			try {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = _strArgs;
				// The label travels in the message's data bundle, and the JSON payload in obj.
				msg.getData().putString("label", _labelName);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			try {

				// Only top-level keys are copied, so nested objects go into the map as JSON
				// values. Invalid JSON returns without calling the SDK.
				JSONObject jsonData = new JSONObject(_strArgs);

				@SuppressWarnings("rawtypes")
				Iterator keysItr = jsonData.keys();
				while (keysItr.hasNext()) {
					String key = keysItr.next().toString();
					Object value = jsonData.get(key);
					dataMap.put(key, value);
				}
				
				// Event "59" also requires areaName, playerName and level. If one is missing, the
				// exception path returns before the SDK call.
				if (strEventId.equals("59")){
					String areaName = jsonData.getString("areaName"); 
					String role = jsonData.getString("playerName");
					String grade = jsonData.getString("level"); 
					StatisticsData.getInstance().pt("第三方渠道：areaName=" + areaName + 
							",role=" + role +
							",grade=" + grade);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			AnalyticsHWSdk.onEvent(sActivity, strEventId, _labelName, dataMap);
		}
	}
	
	public static void event(String strEventId, String strLabel) {
		StatisticsData.getInstance().pt("event:" + strEventId + " | label:" + strLabel);
		AnalyticsHWSdk.onEvent(sActivity, strEventId, strLabel);
	}
	
	public static void setAppVersion(String _versionName) {
		Log.i("BfsdkHelper", "更新数据采集sdk版本号versionName=" + _versionName);
		// Changes the version the SDK reports after init.
		AnalyticsHWSdk.setEnvironment(sActivity, _versionName);
	}
	
	public static  void onExcuteFailure(final String name, final int code, final String msg) {
		// The failure report is built and sent on the GL thread, with success fixed to false.
		sActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				StatisticsData.getInstance().pt("name:" + name + " | code:" + code + " | msg:" + msg);
	    		try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("name", name);
                    jsonData.put("success", false);
                    jsonData.put("code", code);
                    jsonData.put("msg", msg);
                        
        			SdkHelper.onExcuteResult(jsonData.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        });
	}
	
}
