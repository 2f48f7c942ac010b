/*
 * Holds the log tag that the SDK's Log calls share.
 */
package com.obvivex.analyticshwsdk;

public class Constants {
	public static final String TAG = "AnalyticsHWSdk";
}
