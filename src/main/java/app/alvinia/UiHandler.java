/*
 * Routes messages from a detection task by their what code: 2 serialises every report in the
 * DataStore and posts it to the sendNet endpoint, 5 posts one DetectReport carried in message.obj,
 * and 1, 3 and 4 update the status view. Both uploads build a similar top-level JSON envelope from
 * AppContextHolder fields and hand the string to a callback built with the manager or TaskHelper.
 * The upload and view checks are separate if blocks, so codes 2 and 5 still reach the statusView
 * check, where no view branch matches them. Code 3 ends view updates by clearing the owner's
 * statusView.
 */
package app.alvinia;

import alvinia.DetectManager;
import alvinia.SendDataCallback;
import alvinia.AutoSendCallback;
import alvinia.TaskHelper;
import model.DetectReport;
import model.DetectStep;
import common.ApiConfig;
import common.AppContextHolder;
import common.DataStore;
import common.DetectLog;
import common.DetectStateHolder;
import http.HttpClientHolder;
import http.HttpRequester;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.calnelor.networkdetection.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Messages carry only what and, for codes 4 and 5, obj; everything else is read from owner when
 * the message is handled, not when it was sent.
 */
public final class UiHandler extends Handler {
    public final DetectTask owner;

    public UiHandler(DetectTask owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        DetectReport data;
        int status;
        String percent;
        StringBuilder stringBuilder;
        JSONArray child;
        JSONObject stepJson;
        if (what == 2) {
            // upload all reports collected during this detection run
            if (owner.progressListener != null) {
                DetectManager manager = owner.progressListener.manager;
                DetectLog.log("sendData");
                DataStore record = DetectStateHolder.store;
                // endTime is stamped when this message is handled, so any delay before handling is
                // counted in the reported run time.
                record.endTime = System.currentTimeMillis();
                // sendStatus is set to -1 before the request is posted; the same manager is then
                // handed to SendDataCallback below.
                manager.sendStatus = -1;
                ArrayList<DetectReport> reports = record.reports;
                String detectId = manager.detectId;
                JSONObject json = new JSONObject();
                try {
                    json.putOpt("package", AppContextHolder.packageName);
                    json.putOpt("platform", "Android");
                    json.putOpt("app_id", AppContextHolder.appId);
                    json.putOpt("start_time", record.startTime);
                    json.putOpt("end_time", record.endTime);
                    json.putOpt("detect_id", detectId);

                    // TextUtils.isEmpty is true for null as well as "", so either case leaves the
                    // key out instead of sending an empty value.
                    if (!TextUtils.isEmpty(AppContextHolder.userId)) {
                        json.putOpt("user_id", AppContextHolder.userId);
                    }

                    if (!TextUtils.isEmpty(AppContextHolder.fingerDevice)) {
                        json.putOpt("device_token", AppContextHolder.fingerDevice);
                    }

                    JSONArray reportArray = new JSONArray();
                    // Each report becomes an object with type and status; an empty reports list
                    // still sends data as an empty array.
                    for (DetectReport report : reports) {
                        JSONObject reportJson = new JSONObject();
                        reportJson.putOpt("type", report.type);
                        reportJson.putOpt("status", report.status);

                        // When a report has null or zero steps, the detail key is left out rather
                        // than sent as an empty array.
                        if (report.steps != null && report.steps.size() > 0) {
                            child = new JSONArray();
                            for (DetectStep step : report.steps) {
                                stepJson = new JSONObject();
                                stepJson.putOpt("id", step.stepId);
                                stepJson.putOpt("status", step.status);
                                stepJson.putOpt("time", step.startTime);
                                // The step's message text is sent under the key url.
                                stepJson.putOpt("url", step.message);
                                // Detail lines are joined with a newline after each one, so ["a",
                                // "b"] gives "a\nb\n" and no lines give "".
                                StringBuilder sb = new StringBuilder();
                                for (String detailString : step.details) {
                                    sb.append(detailString + "\n");
                                }

                                stepJson.putOpt("data", sb.toString());
                                child.put(stepJson);
                            }
                            reportJson.putOpt("detail", child);
                        }
                        reportArray.put(reportJson);
                    }
                    json.putOpt("data", reportArray);
                    DetectLog.info("json = " + json);
                } catch (Exception e) {
                    // on a JSON error the part built so far is still sent
                }
                String jsonStr = json.toString();
                HttpRequester httpRequester = HttpClientHolder.instance;
                SendDataCallback sendDataCallback = new SendDataCallback(manager, jsonStr);
                // Both upload paths post to the same sendNet path appended to ApiConfig.baseUrl,
                // and each callback is built with the exact JSON string that was sent.
                httpRequester.post(ApiConfig.baseUrl.concat("api/v1/mobile/sendNet"), jsonStr, sendDataCallback);
            }

        } else if (what == 5) {
            // upload a single automatically produced report
            if (owner.progressListener != null) {
                TaskHelper taskHelper = this.owner.progressListener;
                // obj must be a DetectReport; any other object fails this cast with a
                // ClassCastException.
                DetectReport report = (DetectReport) message.obj;
                DetectLog.log("notifySendAutoData data = " + report.toString());
                JSONObject json = new JSONObject();
                try {
                    json.putOpt("package", AppContextHolder.packageName);
                    json.putOpt("platform", "Android");
                    json.putOpt("app_id", AppContextHolder.appId);
                    // The times come from the report itself, not from the run's DataStore, and
                    // no detect_id is sent.
                    json.putOpt("start_time", report.startTime);
                    json.putOpt("end_time", report.endTime);

                    if (!TextUtils.isEmpty(AppContextHolder.userId)) {
                        json.putOpt("user_id", AppContextHolder.userId);
                    }

                    if (!TextUtils.isEmpty(AppContextHolder.fingerDevice)) {
                        json.putOpt("device_token", AppContextHolder.fingerDevice);
                    }

                    JSONArray reportArray = new JSONArray();
                    JSONObject reportJson = new JSONObject();
                    reportJson.putOpt("type", report.type);
                    reportJson.putOpt("status", report.status);

                    if (report.steps != null && report.steps.size() > 0) {
                        child = new JSONArray();
                        for (DetectStep step : report.steps) {
                            stepJson = new JSONObject();
                            // Unlike the full upload, step objects here carry no id key.
                            stepJson.putOpt("status", step.status);
                            stepJson.putOpt("time", step.startTime);
                            stepJson.putOpt("url", step.message);
                            StringBuilder sb = new StringBuilder();
                            for (String detailString : step.details) {
                                sb.append(detailString + "\n");
                            }

                            stepJson.putOpt("data", sb.toString());
                            child.put(stepJson);
                        }
                        reportJson.putOpt("detail", child);
                    }
                    // The single report is still wrapped in a one-element data array, giving the
                    // same shape as the full upload.
                    reportArray.put(reportJson);
                    json.putOpt("data", reportArray);
                    DetectLog.info("json = " + json);
                } catch (Exception e) {
                    // on a JSON error the part built so far is still sent
                }
                String jsonStr = json.toString();
                HttpRequester httpRequester = HttpClientHolder.instance;
                AutoSendCallback autoSendCallback = new AutoSendCallback(taskHelper, jsonStr);
                httpRequester.post(ApiConfig.baseUrl.concat("api/v1/mobile/sendNet"), jsonStr, autoSendCallback);
            }
        }
        // The view updates below need statusView; once it is set to null, later view messages do
        // nothing.
        if (this.owner.statusView != null) {
            if (message.what == 1) {
                // intermediate status; status 3 is only shown on completion
                data = this.owner.data;
                status = data.status;
                if (status != 3) {
                    this.owner.statusView.showStatus(data.type, status);
                }
            } else if (message.what == 3) {
                // final status, then detach the view
                data = this.owner.data;
                this.owner.statusView.showStatus(data.type, data.status);
                // Clearing statusView detaches the view, so later 1 or 4 messages are ignored.
                this.owner.statusView = null;
            } else if (message.what == 4) {
                // progress text for the current detection type
                int type = this.owner.data.type;
                // obj must be a String holding the bare number; for example obj "40" with type 2
                // shows the ping label followed by ":  40%".
                percent = (String) message.obj;
                // The text goes into the dialog's description view, reached through the status
                // view's holder; the labels come from the same dialog's activity.
                TextView textView = this.owner.statusView.holder.dialog.description;
                stringBuilder = new StringBuilder();
                String text = "";
                if (type == 1) {
                    text = this.owner.statusView.holder.dialog.activity.getString(R.string.parse_url_detect);
                } else if (type == 2) {
                    text = this.owner.statusView.holder.dialog.activity.getString(R.string.ping_detect);
                } else if (type == 3) {
                    text = this.owner.statusView.holder.dialog.activity.getString(R.string.tcp_detect);
                } else if (type == 4) {
                    text = this.owner.statusView.holder.dialog.activity.getString(R.string.webview_detect);
                } else if (type == 5) {
                    text = this.owner.statusView.holder.dialog.activity.getString(R.string.tr_detect);
                }
                stringBuilder.append(text);
                stringBuilder.append(":  ");
                stringBuilder.append(percent);
                stringBuilder.append("%");
                textView.setText(stringBuilder.toString());
            }
        }
    }
}
