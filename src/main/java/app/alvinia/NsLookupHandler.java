/*
 * Delivers an nslookup result on the looper thread. Each message, whatever its contents, copies
 * status, time and detail from the task's result holder into a new CmdResult typed "nslookup".
 * That result goes to the listener reached through the task's relay.
 */
package app.alvinia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnelor.networkdetection.detect.CmdResult;
import com.calnelor.networkdetection.detect.ICmdResultListener;
import alvinia.NslookupRelay;

public final class NsLookupHandler extends Handler {
   public final NslookupDetectTask task;

   public NsLookupHandler(NslookupDetectTask task, Looper looper) {
      super(looper);
      this.task = task;
   }

   @Override
   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Nothing is reported unless both the task's relay and the listener of that relay's task are
      // non-null.
      NslookupRelay relay = task.nslookupSink;
      if (relay != null) {
         DetectData data = task.resultHolder;
         CmdResult result = new CmdResult();
         result.cmdType = "nslookup";
         result.status = data.status;
         result.time = data.time;
         result.detail = data.detail;
         ICmdResultListener listener = relay.nslookupTask.listener;
         if (listener != null) {
            listener.onResult(result);
         }
      }

   }
}
