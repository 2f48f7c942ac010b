/*
 * Passes a NetInfoDetectTask's dnsResult to its listener on this handler's looper whenever any
 * message arrives, and does nothing if no listener is set.
 */
package app.alvinia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DnsResultHandler extends Handler {
    public final NetInfoDetectTask task;

    public DnsResultHandler(NetInfoDetectTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (this.task.listener != null) {
            this.task.listener.onResult(this.task.dnsResult);
        }
    }
}
