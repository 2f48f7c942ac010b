/*
 * Handles the server reply to a fresh upload of collected results. When the reply cannot be parsed
 * or the request fails, the error goes to the manager's log and the payload is cached through
 * NetDataUploader for a later retry.
 */
package alvinia;

import org.json.JSONObject;

import common.DetectLog;
import common.NetDataUploader;
import http.SendCallback;

/**
 * 发送数据回调
 */
public final class SendDataCallback implements SendCallback {

    public final DetectManager manager;
    public final String payload;

    public SendDataCallback(DetectManager manager, String payload) {
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public final void onResponse(String response) {
        try {
            DetectLog.log("sendNetData res = " + response);
            JSONObject json = new JSONObject(response);
            boolean success = json.optBoolean("success");
            // A parsed reply with success false is neither retried nor cached; only the log line
            // depends on the flag.
            if (success) {
                DetectLog.log("sendNetData success = " + success);
            }
        } catch (Exception e) {
            manager.logger.reportLog("yk_nd_error_log", "alvinia", "1.2.8", "ndDetectSendData", e.getMessage());
            NetDataUploader.cacheData(manager.context, payload);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        manager.logger.reportLog("yk_nd_error_log", "alvinia", "1.2.8", "ndDetectSendData", e.getMessage());
        NetDataUploader.cacheData(manager.context, payload);
    }
}
