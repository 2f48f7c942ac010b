/*
 * Android service that hands each client a binder built around itself and, when destroyed, tears
 * down any DetectManager stored in controller. Teardown first sets the manager's stopped flag,
 * then finishes the running task and clears its index. Next it drops all pending handler work and
 * cancels the unfinished collect future with interruption. Last, it force-stops the executor.
 */
package com.calnelor.networkdetection.service;

import app.alvinia.DetectTask;

import alvinia.AlviNiaBinder;
import alvinia.DetectManager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import common.DetectLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AlviNiaService extends Service {
   /**
    * Stays null until set elsewhere; onDestroy skips all teardown when it is null.
    */
   public DetectManager controller;
   public final AlviNiaBinder binder = new AlviNiaBinder(this);

   @Override
   public final IBinder onBind(Intent intent) {
      return binder;
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      DetectManager manager = controller;
      if (manager != null) {
         manager.stopped = true;
         int currentIndex = manager.currentIndex;
         if (currentIndex != -1) {
            // stop the task that is currently running
            DetectTask task = manager.tasks[currentIndex];
            DetectLog.log("stopDetect");
            // Status 3 is written before message 3 is posted; resetting the index afterward makes
            // a repeated teardown skip this block.
            task.data.status = 3;
            Message message = task.uiHandler.obtainMessage();
            message.what = 3;
            task.uiHandler.sendMessage(message);
            manager.currentIndex = -1;
         }
         Handler handler = manager.handler;
         if (handler != null) {
            // Passing null removes every queued callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            manager.handler = null;
         }
         Future future = manager.collectFuture;
         if (future != null && !future.isDone()) {
            manager.collectFuture.cancel(true);
         }
         ExecutorService executor = manager.executor;
         if (executor != null) {
            executor.shutdownNow();
         }
      }
   }
}
