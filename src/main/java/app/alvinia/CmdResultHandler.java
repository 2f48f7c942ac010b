/*
 * On any message, copies the owning dig task's current DigResult into a new CmdResult tagged "dig"
 * and passes it to the listener reached through the task's relay, on this handler's looper; the
 * message's own fields are never read.
 */
package app.alvinia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnelor.networkdetection.detect.CmdResult;
import com.calnelor.networkdetection.detect.ICmdResultListener;

import alvinia.DigRelay;

public final class CmdResultHandler extends Handler {
    public final DigDetectTask owner;

    public CmdResultHandler(DigDetectTask owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The relay and the relay task's listener are each checked for null, and either one being
        // null drops the result without notice.
        DigRelay digListener = owner.digListener;
        if (digListener != null) {
            DigResult result = owner.digResult;
            CmdResult cmdResult = new CmdResult();
            cmdResult.cmdType = "dig";
            cmdResult.status = result.status;
            cmdResult.time = result.time;
            cmdResult.detail = result.detail;
            ICmdResultListener listener = digListener.digTask.listener;
            if (listener != null)
                listener.onResult(cmdResult);
        }
    }
}
