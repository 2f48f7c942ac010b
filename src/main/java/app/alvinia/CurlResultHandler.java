/*
 * Delivers a curl detection result to the task's sink on this handler's looper: any message,
 * whatever its content, triggers onResult with the task's current curlResult, and nothing happens
 * when no sink is set.
 */
package app.alvinia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class CurlResultHandler extends Handler {
    public final CurlDetectTask task;

    public CurlResultHandler(CurlDetectTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (this.task.curlSink != null) {
            this.task.curlSink.onResult(this.task.curlResult);
        }
    }
}
