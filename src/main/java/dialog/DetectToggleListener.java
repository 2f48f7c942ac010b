/*
 * Toggles network detection when the dialog's start/stop button is clicked. onClick checks
 * connectivity, clears the shared report store and flips the dialog's started flag. It then either
 * resets the stage icons, attaches a status view to the bound service's controller and posts a
 * config request, or halts the running task and shows the stopped text. It relies on
 * NetDetectManager holding a bound service: once the lifecycle callbacks unbind it on an
 * activity's destruction, start only updates the UI and stop only changes the labels.
 */
package dialog;

import alvinia.DetectManager;
import alvinia.ConfigCallback;

import app.alvinia.DetectTask;

import http.HttpClientHolder;
import http.HttpRequester;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.networkdetection.R;
import com.calnelor.networkdetection.service.AlviNiaService;

import common.ApiConfig;
import common.AppContextHolder;
import common.DataStore;
import common.DetectLog;
import common.DetectStateHolder;
import common.NetDetectManager;
import common.NetUtils;

import org.json.JSONObject;

/**
 * Handles the start/stop button click: validates network, toggles detection, and triggers config fetch.
 */
public final class DetectToggleListener implements View.OnClickListener {

    /**
     * Dialog whose views and started flag this listener reads and writes; the lifecycle callbacks
     * also clear that flag when an activity stops, so the next click starts rather than stops.
     */
    public final AlviNiaDialog dialog;

    public DetectToggleListener(AlviNiaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Returning here leaves started and the stored reports untouched, so a click without
        // network neither starts nor stops detection.
        if (!NetUtils.isNetworkConnected(AppContextHolder.context)) {
            showNoNetworkToast();
            return;
        }
        // Reports and times are cleared on both start and stop, before the flag is flipped and the
        // branch is chosen.
        resetDetectData();
        dialog.started = !dialog.started;
        if (dialog.started) {
            startDetection();
        } else {
            stopDetection();
        }
    }

    private void showNoNetworkToast() {
        View toastRoot = LayoutInflater.from(AppContextHolder.context)
                .inflate(R.layout.ndcustom_toast, null);
        TextView toastText = toastRoot.findViewById(R.id.message);
        toastText.setText(R.string.ndnonet);
        WindowManager wm = (WindowManager) AppContextHolder.context.getSystemService(
                Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        Toast toast = new Toast(AppContextHolder.context);
        // The y offset is half the display height measured from the top, so on a 1920-pixel-high
        // display the toast sits 960 pixels down, around mid-screen.
        toast.setGravity(Gravity.TOP, 0, height / 2);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    private void resetDetectData() {
        DataStore store = DetectStateHolder.store;
        store.reports.clear();
        store.startTime = 0L;
        store.endTime = 0L;
    }

    private void startDetection() {
        dialog.statusButton.setText(dialog.activity.getString(R.string.ndstop_detect));
        dialog.description.setText(dialog.activity.getString(R.string.ndnet_collecting));
        resetAllIcons();
        NetDetectManager manager = NetDetectManager.getInstance(dialog.activity);
        DetectStatusView statusView = new DetectStatusView(this);
        // The status view becomes the controller's data callback before the config request is
        // sent, so it is already in place for any results that follow.
        AlviNiaService boundService = manager.service;
        if (boundService != null) {
            boundService.controller.dataCallback = statusView;
        }
        // Without a bound service no config is requested, yet the labels set above still show
        // collecting.
        AlviNiaService detectService = NetDetectManager.getInstance(dialog.activity).service;
        if (detectService != null) {
            DetectManager detectManager = detectService.controller;
            HttpRequester poster = HttpClientHolder.instance;
            ConfigCallback callback = new ConfigCallback(detectManager);
            try {
                JSONObject body = new JSONObject();
                body.putOpt("package", AppContextHolder.packageName);
                body.putOpt("app_id", AppContextHolder.appId);
                // baseUrl is joined by plain concatenation, so it has to end with a slash for the
                // path to form a valid URL.
                String url = ApiConfig.baseUrl.concat("api/v1/mobile/getConfig");
                DetectLog.log("url = " + url);
                poster.post(url, body.toString(), callback);
            } catch (Exception e) {}
        }
    }

    private void stopDetection() {
        AlviNiaService detectService = NetDetectManager.getInstance(dialog.activity).service;
        if (detectService != null) {
            DetectManager detectManager = detectService.controller;
            if (detectManager != null) {
                // The stopped flag is set even when no task is currently running.
                detectManager.stopped = true;
                int index = detectManager.currentIndex;
                // -1 means no detector is currently running
                if (index != -1) {
                    DetectTask task = detectManager.tasks[index];
                    DetectLog.log("stopDetect");
                    task.data.status = 3;
                    // ask the running task's handler to stop
                    Message message = task.uiHandler.obtainMessage();
                    message.what = 3;
                    task.uiHandler.sendMessage(message);
                    // Resetting the index to -1 means a repeated stop skips the message step
                    // instead of messaging the same task again.
                    detectManager.currentIndex = -1;
                }
            }
        }
        // These labels match the ones the lifecycle callback sets when an activity stops, so both
        // paths leave the dialog in the same stopped state.
        dialog.statusButton.setText(dialog.activity.getString(R.string.ndreconnect_detect));
        dialog.description.setText(dialog.activity.getString(R.string.ndstop_connecting));
    }

    /**
     * Returns the five stages (DNS, ping, TCP, trace, web) to their default look: default round
     * icon, default text colour and transparent status icon; each stage after DNS also has its
     * connecting line reset.
     */
    private void resetAllIcons() {
        dialog.dnsIcon.setImageResource(R.drawable.nddef_round);
        dialog.dnsName.setTextColor(dialog.activity.getResources().getColor(R.color.nddef));
        dialog.dnsStatusIcon.setImageResource(R.drawable.nd_tran);
        dialog.pingLineIcon.setImageResource(R.drawable.nd_line_def);
        dialog.pingIcon.setImageResource(R.drawable.nddef_round);
        dialog.pingName.setTextColor(dialog.activity.getResources().getColor(R.color.nddef));
        dialog.pingStatusIcon.setImageResource(R.drawable.nd_tran);
        dialog.tcpLineIcon.setImageResource(R.drawable.nd_line_def);
        dialog.tcpIcon.setImageResource(R.drawable.nddef_round);
        dialog.tcpName.setTextColor(dialog.activity.getResources().getColor(R.color.nddef));
        dialog.tcpStatusIcon.setImageResource(R.drawable.nd_tran);
        dialog.mtrLineIcon.setImageResource(R.drawable.nd_line_def);
        dialog.mtrIcon.setImageResource(R.drawable.nddef_round);
        dialog.traceName.setTextColor(dialog.activity.getResources().getColor(R.color.nddef));
        dialog.traceStatusIcon.setImageResource(R.drawable.nd_tran);
        dialog.webLineIcon.setImageResource(R.drawable.nd_line_def);
        dialog.webIcon.setImageResource(R.drawable.nddef_round);
        dialog.webName.setTextColor(dialog.activity.getResources().getColor(R.color.nddef));
        dialog.webStatusIcon.setImageResource(R.drawable.nd_tran);
    }
}
