/*
 * Hands the trace task's result to its listener on this handler's looper thread whenever any
 * message arrives. The message itself is ignored, and a null listener means nothing is delivered.
 */
package app.alvinia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnelor.networkdetection.detect.ITrResultListener;

public final class TraceHandler extends Handler {
   public final TraceRouteTask task;

   public TraceHandler(TraceRouteTask task, Looper looper) {
      super(looper);
      this.task = task;
   }

   @Override
   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      ITrResultListener listener = task.listener;
      if (listener != null) {
         listener.onResult(task.result);
      }

   }
}
