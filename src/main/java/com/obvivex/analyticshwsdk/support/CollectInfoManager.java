/*
 * Buffers analytics records in memory, writes them to a local database on a background thread, and
 * builds size-limited upload batches from the stored rows. addData hands each record through a
 * five-thread pool into a bounded queue, and a single drain thread moves queued records into the
 * database. A Timer runs the caller's send runnable every minute, and that runnable presumably
 * reads batches with getSessionPackSet or getExceptionPackSet and removes sent rows with
 * deleteDataInfos. init must run before anything else, because it creates the queue, database,
 * timer and pool that the other methods use; release stops the timer and drops the database.
 */
package com.obvivex.analyticshwsdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticshwsdk.entry.AnalyticsHWConfig;
import com.obvivex.analyticshwsdk.entry.AppContext;
import com.obvivex.analyticshwsdk.entry.CachesManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectInfoManager {

    private static final String TAG = "AnalyticsHWSdk";

    private static ArrayBlockingQueue<DataPackable> cache;

    private static Runnable remoteRunnable;

    private static boolean isRemoteTaskRunning = false;

    private static CollectDatabase db;

    public static int dbCount;

    /**
     * Byte budget for one upload batch: 1024 * 18 = 18432.
     */
    public static final int DATA_POST_LIMTT_SIZE = 1024 * 18;

    private static Timer timer;
    private static TimerTask remoteTask;

    private static boolean debug;

    // 线程池
    private static ExecutorService addDataService;       //用于添加数据到db的线程池

    private static Thread localThread;

    /**
     * Safe to call more than once; each field is created only when it is null, and the drain thread
     * only when none is running. Every call tries to wake the remote task.
     */
    public static void init(Context context, Runnable sendRunnable) {

        // An existing database instance that has lost its context is closed and fetched again with
        // the new one.
        if (db != null && db.getContext() == null && context != null) {
            db.close();
            db = CollectDatabase.getInstance(context);
        }

        debug = AnalyticsHWConfig.isDebug();
        remoteRunnable = sendRunnable;
        if (db == null) {
            db = CollectDatabase.getInstance(context);
            // Expired rows are cleared only when the database is first obtained, not on later init
            // calls.
            db.clearOverdueData();
        }
        if (cache == null) {
            cache = new ArrayBlockingQueue<DataPackable>(1000);
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (addDataService == null) {
            addDataService = Executors.newFixedThreadPool(5);
        }

        // Seeds the shared row counter from the real table count, and addData then bumps it per
        // record.
        CachesManager.getInstance().setDbCount(db.getAllCount());

        if (localThread == null || !localThread.isAlive()) {
            localThread = new Thread(localRunnable);
            localThread.start();
        }

        awakeRemoteTask();
    }

    private static Runnable localRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs until an item is taken while db is null, which happens after release; an
            // interrupt is only logged and the loop goes on.
            while (true) {
                try {
                    // Blocks until a record arrives, so this thread idles rather than spins.
                    DataPackable data = cache.take();

                    if (db == null) {
                        // 关闭db
                        break;
                    }
                    // A failed insert puts the item back at the tail, so it is retried after the
                    // items queued behind it. With the cache full it is dropped: put would block
                    // this thread, the only one that drains the cache.
                    if (db.insert(data) == -1) {
                        cache.offer(data);
                    } else {
                        if (debug) {
                            Log.d(TAG, "add packable info to db success " + db.getTableName(data));
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "local runnable thread interrupted:" + e.getMessage());
                }
            }
        }
    };

    public static void updateDuration(DataPackable pac) {
        // A record still in the queue has no database row yet, so there is nothing to update;
        // contains matches by equals.
        if (cache.contains(pac)) {
            // data in cache,need not update duration
            return;
        }
        if (pac instanceof SessionInfo) {
            db.updateDuration((SessionInfo) pac);
        } else if (pac instanceof ActivityInfo) {
            db.updateDuration((ActivityInfo) pac);
        }
    }

    /**
     * Synchronized so the read-then-increment of the counter is not interleaved between callers.
     */
    public synchronized static void addData(final DataPackable data) {
        int count = CachesManager.getInstance().getDbCount();

        if (data instanceof EventInfo) {
            Log.d(TAG, "count=" + count);
            // Only events are capped: once the counter passes 10000 new events are dropped, while
            // sessions and other types are still accepted.
            if (count > 10000) {
                Log.d(TAG, "数据停止写入");
                return;
            }
        }

        // The counter counts accepted records, including ones still queued and not yet written.
        CachesManager.getInstance().setDbCount(count + 1);

        if (addDataService == null)
            return;

        // put runs on a pool thread, so a full queue blocks a worker instead of the caller; with
        // five workers, records may reach the queue out of call order.
        addDataService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cache == null)
                        return;
                    cache.put(data);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static DataPackSet getSessionPackSet(AppContext appContext,
                                                DeviceInfo deviceInfo) {
        final int BASE_SIZE = 3;
        // At most 50 sessions are read per call; each then loads its own activities and events.
        List<DataPackable> datas = db.select(CollectDatabase.TYPE_SESSION,
                "LIMIT 50");
        if (datas == null || datas.size() == 0) {
            return null;
        }

        boolean isFirst = true;
        DataPackSet set = new DataPackSet(appContext, deviceInfo);
        // Start the running total at the set header size plus 3 bytes of overhead.
        int count = set.getPackSize() + BASE_SIZE;
        for (DataPackable session : datas) {
            SessionInfo currSession = (SessionInfo) session;

            currSession.activitys = db.select(CollectDatabase.TYPE_ACTIVITY,
                    db.getSessionLimit(currSession.sessionId));
            currSession.events = db.select(CollectDatabase.TYPE_EVENT,
                    db.getSessionLimit(currSession.sessionId));
            // Sessions with no activities or events are skipped, and they add nothing to the size
            // total.
            if (currSession.isEmpty()) {
                continue;
            }

            // 获取session的大小
            int newCount = count + currSession.getPackSize();
            // Stops once the budget would be exceeded, but the first session is always added even
            // when it alone is over budget, so a batch is never empty. Example: header 203, then a
            // session of 18300 gives 18503 > 18432, so it stops only if an earlier session was
            // already added.
            if (newCount > DATA_POST_LIMTT_SIZE && !set.isEmpty()) {
                isFirst = false;
                break;
            }
            if (debug) {
                if (currSession.activitys != null) {
                    Log.i(TAG, "session activitys size is " + currSession.activitys.size());
                }
                if (currSession.events != null) {
                    Log.i(TAG, "session events size is " + currSession.events.size());
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < currSession.events.size(); i++) {
                        stringBuilder.append(((EventInfo) currSession.events.get(i)).eId + " ");
                    }
                    if (currSession.events.size() > 0)
                        Log.i(TAG, "session events id(s) is " + stringBuilder.toString());
                }

            }
            // Records the ids of the packed activities and events, presumably for deleting them
            // after upload.
            currSession.setActivityIds();
            currSession.setEventIds();
            set.addPack(DataPackSet.DATA_TYPE_SESSION, currSession);
            isFirst = false;
            count = newCount;
        }
        // isFirst stays true only when every session was skipped, so null means there is nothing
        // to send.
        if (isFirst) {
            return null;
        }
        if (debug) {
            Log.d(TAG, "session packSet size is " + count / 1024f);
        }
        return set;
    }

    public static DataPackSet getExceptionPackSet(AppContext appContext, DeviceInfo deviceInfo) {
        final int BASE_SIZE = 3;
        // Unlike sessions, all exception rows are read; the size budget alone limits the batch.
        List<DataPackable> datas = db.select(CollectDatabase.TYPE_EXCEPTION, "");
        if (datas == null || datas.size() == 0) {
            return null;
        }
        boolean isFirst = true;
        DataPackSet set = new DataPackSet(appContext, deviceInfo);

        int count = set.getPackSize() + BASE_SIZE;
        for (DataPackable data : datas) {
            ExceptionInfo exception = (ExceptionInfo) data;

            int newCount = count + exception.getPackSize();
            if (newCount > DATA_POST_LIMTT_SIZE && !set.isEmpty()) {
                isFirst = false;
                break;
            }
            set.addPack(DataPackSet.DATA_TYPE_EXCEPTION, exception);
            isFirst = false;
            count = newCount;
        }
        if (isFirst) {
            return null;
        }
        if (debug) {
            Log.d(TAG, "exception packSet size is " + count / 1024f);
        }
        return set;
    }

    public static void deleteDataInfos(int type, String _ids) {
        // An empty id string is ignored so no delete is issued without ids.
        if (db != null && !TextUtils.isEmpty(_ids)) {
            db.delete(type, _ids);
        }
    }

    public static void cancelRemoteTask() {
        if (remoteTask != null) {
            remoteTask.cancel();
        }
        // The flag is cleared even if no task existed, so the next awakeRemoteTask reschedules.
        isRemoteTaskRunning = false;

        Log.d(TAG, "cancelRemoteTask---");
    }

    public static void awakeRemoteTask() {
        // Does nothing while a task is scheduled, or when no send runnable is set, as after
        // release. It needs timer from init.
        if (!isRemoteTaskRunning && remoteRunnable != null) {
            cancelRemoteTask();
            remoteTask = new TimerTask() {
                @Override
                public void run() {
                    // Locking on the runnable keeps a run from overlapping other code that holds
                    // the same lock.
                    synchronized (remoteRunnable) {
                        remoteRunnable.run();
                    }
                }
            };
            // First run after 500 ms, then every 60 seconds.
            timer.schedule(remoteTask, 500, 60 * 1000);
            isRemoteTaskRunning = true;
            if (debug) {
                Log.d(TAG, "schedule remote task");
            }
        }
    }

    public static void release() {
        cancelRemoteTask();
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is nulled and init builds a new one.
            timer.cancel();
            timer.purge();
        }
        timer = null;
        remoteTask = null;
        remoteRunnable = null;
        // With db null, the drain thread exits after it takes its next record.
        db = null;
    }
}
