/*
 * Passes the task's tcpResult to its listener on this handler's looper whenever a message arrives,
 * and skips the call when the listener is null.
 */
package app.alvinia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class TcpResultHandler extends Handler {
    public final TcpRequest task;

    public TcpResultHandler(TcpRequest task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (this.task.listener != null) {
            this.task.listener.onResult(this.task.tcpResult);
        }
    }
}
