/*
 * Runs on the main looper and turns messages posted by ConfigCallback into updates on the
 * manager's status view.
 */
package alvinia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import common.DetectLog;
import dialog.DetectStatusView;

import java.lang.ref.WeakReference;

/**
 * 数据回调 Handler
 */
public final class DataHandler extends Handler {

    /**
     * Held weakly so queued messages do not keep the manager alive; once the manager is collected,
     * messages are ignored.
     */
    public final WeakReference<DetectManager> managerRef;

    public DataHandler(Looper looper, DetectManager manager) {
        super(looper);
        managerRef = new WeakReference<>(manager);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        DetectManager manager = managerRef.get();
        if (manager != null) {
            try {
                // 1：已获取检测 ID；2：获取配置失败
                if (msg.what == 1) {
                    // With a null status view, the detect id or error is dropped.
                    DetectStatusView view = manager.dataCallback;
                    if (view != null) {
                        view.showAddress(manager.detectId);
                    }
                } else if (msg.what == 2) {
                    DetectStatusView view = manager.dataCallback;
                    if (view != null) {
                        view.showError();
                    }
                }
            } catch (Throwable e) {
                // Any failure in the view is logged and swallowed so it cannot crash the main
                // thread's message loop.
                DetectLog.log("DataHandler handleMessage crash swallowed: " + e);
            }
        }
    }
}
