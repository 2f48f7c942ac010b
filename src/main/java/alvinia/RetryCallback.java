/*
 * Handles the server reply to re-sending one cached upload file. The file is deleted only when the
 * reply parses and has success true; any other reply leaves it on disk. A parse error or a
 * transport failure is reported to the manager's error log.
 */
package alvinia;

import java.io.File;

import org.json.JSONObject;

import common.DetectLog;
import http.SendCallback;

/**
 * 重试回调
 */
public final class RetryCallback implements SendCallback {

    public final RetryTask owner;
    public final File cacheFile;

    public RetryCallback(RetryTask owner, File cacheFile) {
        this.owner = owner;
        this.cacheFile = cacheFile;
    }

    @Override
    public final void onResponse(String response) {
        try {
            DetectLog.log("retryCachedData res = " + response);
            JSONObject json = new JSONObject(response);
            boolean success = json.optBoolean("success");
            if (success) {
                DetectLog.log("retryCachedData success, delete file: " + cacheFile.getName());
                // Deleting only if the file still exists makes a repeated delete harmless.
                if (cacheFile != null && cacheFile.exists()) {
                    cacheFile.delete();
                }
            }
        } catch (Exception e) {
            owner.manager.logger.reportLog("yk_nd_error_log", "alvinia", "1.2.8", "ndDetectRetry", e.getMessage());
        }
    }

    @Override
    public final void onFailure(Exception e) {
        owner.manager.logger.reportLog("yk_nd_error_log", "alvinia", "1.2.8", "ndDetectRetry", e.getMessage());
    }
}
