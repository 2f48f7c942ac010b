/*
 * Parses the server's detection config reply and starts a collection run from it. A reply with
 * code 200 stores detect_id on the manager and posts message 1 to the manager's main-thread
 * handler, so the view can show the id. It then splits each config entry's content items into URL
 * checks and commands, and passes both lists to DetectManager.startCollect. Any other code, a
 * parse error or a transport failure posts message 2, which the handler turns into an error
 * display.
 */
package alvinia;

import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import common.DetectLog;
import http.SendCallback;
import model.DetectConfig;

/**
 * 配置回调
 */
public final class ConfigCallback implements SendCallback {

    public final DetectManager manager;

    public ConfigCallback(DetectManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(String response) {
        try {
            DetectLog.log("getHttpConfigData res = " + response);

            JSONObject json = new JSONObject(response);
            // Any code other than 200 is a config error, shown like a bad reply.
            if (json.optInt("code") == 200) {
                JSONObject data = json.getJSONObject("data");
                manager.detectId = data.optString("detect_id");

                // Message 1 is posted before the config list is read, so the detect id is shown
                // even if parsing below then fails; in that case message 2 follows it.
                Message msg = manager.handler.obtainMessage();
                msg.what = 1;
                manager.handler.sendMessage(msg);

                ArrayList<DetectConfig> checkList = new ArrayList<>();
                ArrayList<DetectConfig> cmdList = new ArrayList<>();

                // optJSONArray returns null when config is absent; the length call then throws
                // into the catch, which posts message 2.
                JSONArray configArray = data.optJSONArray("config");
                if (configArray.length() > 0) {
                    for (int i = 0; i < configArray.length(); i++) {
                        JSONObject configObj = configArray.getJSONObject(i);
                        String type = configObj.optString("type");
                        JSONArray contentArray = configObj.optJSONArray("content");
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObj = contentArray.getJSONObject(j);
                            DetectConfig detectConfig = new DetectConfig();
                            detectConfig.configId = contentObj.optString("id");
                            // Only type "1" items are URL checks; every other type, for example
                            // "2", is read as a command from cmd. An item {id:"a", url:"x.com",
                            // tr_enabled:true} under type "1" becomes one checkList entry with
                            // enabled true.
                            if (type.equals("1")) {
                                detectConfig.url = contentObj.optString("url");
                                checkList.add(detectConfig);
                            } else {
                                detectConfig.command = contentObj.optString("cmd");
                                cmdList.add(detectConfig);
                            }
                            // Setting this after the add still works because the list holds this
                            // same object; CollectTask uses the flag to pick which checks get a
                            // route trace.
                            detectConfig.enabled = contentObj.optBoolean("tr_enabled");
                        }
                    }
                }

                DetectManager.startCollect(manager, checkList, cmdList);
            } else {
                Message err = manager.handler.obtainMessage();
                err.what = 2;
                manager.handler.sendMessage(err);
            }
        } catch (Exception e) {
            Message err = manager.handler.obtainMessage();
            err.what = 2;
            manager.handler.sendMessage(err);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        Message err = manager.handler.obtainMessage();
        err.what = 2;
        manager.handler.sendMessage(err);
        DetectLog.log("getHttpConfigData onFailure e = " + e.getMessage());
    }
}
