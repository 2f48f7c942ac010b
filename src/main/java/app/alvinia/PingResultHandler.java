/*
 * Whenever any message arrives, passes the owning ping task's current pingResult to its listener
 * on this handler's looper; the message's fields are never read.
 */
package app.alvinia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnelor.networkdetection.detect.IPingResultListener;

public final class PingResultHandler extends Handler {
    public final PingDetectTask owner;

    public PingResultHandler(PingDetectTask owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        IPingResultListener listener = this.owner.listener;
        // With no listener set, the message is dropped.
        if (listener != null) {
            listener.onResult(this.owner.pingResult);
        }
    }
}
