/*
 * Process-wide single instance holding the app environment: a modified flag plus a key and a
 * value. AnalyticsHWSdk.sdkRealInit fills it when init receives an environment string.
 */
package com.obvivex.analyticshwsdk;

public class AppEnv {

	private static AppEnv appEnv;

	private boolean isModified = false;
	private String appEnvKey = null;
	private String appEnvValue = null;

	public static AppEnv getInstance() {
		if (appEnv == null) {
			appEnv = new AppEnv();
		}
		return appEnv;
	}

	/**
	 * Returns the modified flag, which is false until setModified is called.
	 */
	public boolean idModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}

	public String getAppEnvKey() {
		return appEnvKey;
	}

	public void setAppEnvKey(String appEnvKey) {
		this.appEnvKey = appEnvKey;
	}

	public String getAppEnvValue() {
		return appEnvValue;
	}

	public void setAppEnvValue(String appEnvValue) {
		this.appEnvValue = appEnvValue;
	}
}
