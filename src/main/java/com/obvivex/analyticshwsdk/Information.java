/*
 * String key-value store of device and app details, of the type AnalyticsHWSdk.getInformation
 * returns. Each typed getter reads one fixed key and returns null if that key was never stored.
 */
package com.obvivex.analyticshwsdk;

import java.util.HashMap;
import java.util.Map;

public class Information {

	private Map<String, String> dataMap;

	public Information() {
		dataMap = new HashMap<String, String>();
	}

	public String getData(String key) {
		return dataMap.get(key);
	}

	/**
	 * Returns the value previously stored under the key, or null if there was none.
	 */
	public String putData(String key, String value) {
		return dataMap.put(key, value);
	}

	/**
	 * Returns the live map, so edits made through it change what the getters return.
	 */
	public Map<String, String> getDataMap(){
		return dataMap;
	}

	public String getDeviceId() {
		return dataMap.get("deviceId");
	}

	public String getDeviceType() {
		return dataMap.get("deviceType");
	}

	public String getDeviceVersionCode() {
		return dataMap.get("deviceVersionCode");
	}

	public String getDeviceOS() {
		return dataMap.get("deviceOS");
	}

	public String getDeviceMobile() {
		return dataMap.get("deviceMobile");
	}

	public String getDeviceOsVer() {
		return dataMap.get("deviceOsVer");
	}

	public String getDevicePixel() {
		return dataMap.get("devicePixel");
	}

	public String getDeviceNetwork() {
		return dataMap.get("deviceNetwork");
	}

	public String getDeviceCarrier() {
		return dataMap.get("deviceCarrier");
	}

	public String getAppVersionName() {
		return dataMap.get("appVersionName");
	}

	public String getAppVersionCode() {
		return dataMap.get("appVersionCode");
	}
}
