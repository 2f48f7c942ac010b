package com.obvivex.analyticshwsdk.action;

/**
 * Where the SDK's reports are POSTed; AnalyticsHWSdk.setReportAddress changes it.
 */
public class HttpHelper {
    /**
     * The address actionStart uses whenever AnalyticsHWSdk.helper is null.
     */
    public String reportAddress = "https://YOUR_ANALYTICS_REPORT_HOST/report";
}
