/*
 * Base for detection runs in which a subclass's runDetection fills one shared DetectReport with
 * steps, opening with recordStart and closing with recordResult, while notifyUi and reportProgress
 * post messages to a UiHandler on the main looper. recordStart must come first, since it stamps
 * the start time and sets status 0, the only state in which recordResult will record a success.
 * recordResult then settles the report's status from its steps. For task id 1001 the report is
 * added to DetectStateHolder.store and the UI is notified. Any other id sends the report itself to
 * the UI handler as a what=5 message.
 */
package app.alvinia;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import alvinia.TaskHelper;
import dialog.DetectStatusView;
import model.DetectConfig;
import model.DetectReport;
import common.DataStore;
import common.DetectLog;
import common.DetectStateHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class DetectTask {
    public final DetectReport data;
    public TaskHelper progressListener;
    public DetectStatusView statusView;
    /**
     * Bound to the main looper, so messages posted here from a detection thread are dispatched on
     * the main thread.
     */
    public final UiHandler uiHandler = new UiHandler(this, Looper.getMainLooper());
    public final Context context;
    public final ArrayList<DetectConfig> targets;

    public abstract void runDetection(int taskId);

    public DetectTask(Context context, ArrayList<DetectConfig> targets, DetectStatusView statusView) {
        this.targets = targets;
        this.context = context;
        this.statusView = statusView;
        this.data = new DetectReport();
    }

    /**
     * Sends a what=1 message with no payload, after logging the report's current type and status.
     */
    public final void notifyUi() {
        StringBuilder sb = new StringBuilder("updateUI netDectData.type = ");
        sb.append(this.data.type);
        sb.append(",netDectData.status = ");
        sb.append(this.data.status);
        DetectLog.debug(sb.toString());
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 1;
        this.uiHandler.sendMessage(obtainMessage);
    }

    /**
     * Stamps the end time and sets status 1 when no step failed, or 2 when at least one did. With
     * 3 steps whose statuses are 1, 2 and 1, the scan stops at the second step and the report gets
     * status 2.
     */
    public final void recordResult(int taskId) {
        this.data.endTime = System.currentTimeMillis();
        int size = this.data.steps.size();
        int i = 0;
        // Any failed step marks the whole report as failed.
        while (true) {
            if (i >= size) {
                break;
            } else if (this.data.steps.get(i).status == 2) {
                this.data.status = 2;
                break;
            } else {
                i++;
            }
        }
        // Status still 0 here means no step failed; a report whose status is 3 matches neither
        // branch, so it is neither stored nor posted.
        if (this.data.status == 0) {
            if (taskId != 1001) {
                this.data.status = 1;
                Message obtainMessage = this.uiHandler.obtainMessage();
                obtainMessage.what = 5;
                obtainMessage.obj = this.data;
                this.uiHandler.sendMessage(obtainMessage);
            } else if (isStopped()) {
            } else {
                DataStore dataStore = DetectStateHolder.store;
                this.data.status = 1;
                dataStore.reports.add(this.data);
                DetectLog.info("addSuccessData netDectData = " + this.data.toString());
                notifyUi();
            }
        } else if (this.data.status == 2) {
            if (taskId != 1001) {
                this.data.status = 2;
                Message obtainMessage = this.uiHandler.obtainMessage();
                obtainMessage.what = 5;
                obtainMessage.obj = this.data;
                this.uiHandler.sendMessage(obtainMessage);
            } else if (isStopped()) {
            } else {
                DataStore dataStore = DetectStateHolder.store;
                this.data.status = 2;
                dataStore.reports.add(this.data);
                DetectLog.debug("addErrorData netDectData = " + this.data.toString());
                notifyUi();
            }
        }
    }

    /**
     * Overwrites any earlier status with 0, so recordResult will later decide between success and
     * failure.
     */
    public final void recordStart() {
        DetectLog.debug("addStartData netDectData = " + this.data.toString());
        this.data.startTime = System.currentTimeMillis();
        this.data.status = 0;
        notifyUi();
    }

    public final boolean isStopped() {
        return this.data.status == 3;
    }

    /**
     * Converts a zero-based step index into a percentage of all targets with one decimal. For
     * example, index 1 of 4 targets gives 25.0, sent as the string "25.0" in a what=4 message.
     * Callers pass the index before running that step, so the first step reports "0.0".
     */
    public final void reportProgress(int i) {
        float percent = (i * 100.0f) / this.targets.size();
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        String format = decimalFormat.format(percent);
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 4;
        obtainMessage.obj = format;
        this.uiHandler.sendMessage(obtainMessage);
    }
}
