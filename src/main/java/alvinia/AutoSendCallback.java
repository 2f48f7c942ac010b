/*
 * Handles the reply to an automatic network-data send. The raw response is logged and parsed as
 * JSON, and success is logged when its success flag is true. If parsing throws, or the send fails
 * outright, the error goes to the manager's logger and the payload is cached through
 * NetDataUploader.
 */
package alvinia;

import http.SendCallback;

import org.json.JSONObject;

import common.DetectLog;
import common.NetDataUploader;

/*
 * 自动发送结果回调
 */
public final class AutoSendCallback implements SendCallback {
    public final TaskHelper helper;
    public final String payload;

    public AutoSendCallback(TaskHelper helper, String payload) {
        this.helper = helper;
        this.payload = payload;
    }

    @Override
    public final void onResponse(String result) {
        try {
            DetectLog.log("sendNetData res = " + result);
            JSONObject res = new JSONObject(result);
            // optBoolean gives false for a missing or non-boolean key, so such replies are only
            // logged and the payload is not cached.
            boolean success = res.optBoolean("success");

            if (success) {
                DetectLog.log("sendNetData success = " + success);
            }
        } catch (Exception e) {
            helper.manager.logger.reportLog("yk_nd_error_log", "alvinia",
                    "1.2.8", "ndDetectAutoSend", e.getMessage());
            NetDataUploader.cacheData(helper.manager.context, payload);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        helper.manager.logger.reportLog("yk_nd_error_log", "alvinia",
                "1.2.8", "ndDetectAutoSend", e.getMessage());
        NetDataUploader.cacheData(helper.manager.context, payload);
    }
}
