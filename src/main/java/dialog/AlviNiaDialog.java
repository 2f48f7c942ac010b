/*
 * Modal dialog showing network detection progress across DNS, ping, TCP, web and trace steps.
 * onCreate binds the views and wires the back, copy and toggle listeners, and onStart sizes the
 * window. dismiss stops the task the service's controller is running, derives an overall result
 * from the stored reports and hands it to the listener. startRotation keeps one looping spinner
 * per dialog, and dismiss cancels it.
 */
package dialog;

import app.alvinia.DetectTask;

import alvinia.DetectManager;

import model.DetectReport;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.networkdetection.R;
import com.calnelor.networkdetection.detect.INetDialogListener;
import com.calnelor.networkdetection.service.AlviNiaService;

import common.AppContextHolder;
import common.DetectLog;
import common.DetectStateHolder;
import common.NetDetectManager;

import java.util.ArrayList;

/**
 * 网络检测弹出框
 */
public final class AlviNiaDialog extends Dialog {
    /**
     * Kept so dismiss can look up the NetDetectManager instance, and through it the running
     * service.
     */
    public final Activity activity;

    public static final int STATE_IDLE = 0;

    public boolean started = false;

    public ImageView backIcon;
    public ImageView copyIcon;
    public TextView subTitle;

    public ImageView dnsIcon;
    public ImageView pingIcon;
    public ImageView pingLineIcon;
    public ImageView tcpIcon;
    public ImageView tcpLineIcon;
    public ImageView webIcon;
    public ImageView webLineIcon;
    public ImageView mtrIcon;
    public ImageView mtrLineIcon;

    public ImageView dnsStatusIcon;
    public ImageView pingStatusIcon;
    public ImageView tcpStatusIcon;
    public ImageView webStatusIcon;
    public ImageView traceStatusIcon;

    public TextView dnsName;
    public TextView pingName;
    public TextView tcpName;
    public TextView webName;
    public TextView traceName;

    public TextView description;
    public Button statusButton;

    /**
     * At most one spinner at a time: startRotation replaces it and dismiss cancels it.
     */
    public ObjectAnimator loadingAnimator;

    /**
     * Receives 1 or 2 from dismiss. It may stay null, in which case no result is delivered.
     */
    public INetDialogListener resultListener;

    public String label;


    public AlviNiaDialog(final Activity activity) {
        super(activity, R.style.ndbaseDialog);
        this.activity = activity;
    }

    /**
     * Any previous animator is stripped of listeners and cancelled first, so an old spinner stops
     * and its callbacks cannot fire. The new one turns the view 360 degrees every 1000 ms, repeats
     * without end and uses a linear interpolator, so the speed stays constant.
     */
    public static void startRotation(AlviNiaDialog dialog, ImageView v) {
        v.setImageResource(R.drawable.nd_loading);
        if (dialog.loadingAnimator != null) {
            dialog.loadingAnimator.removeAllListeners();
            dialog.loadingAnimator.cancel();
        }
        dialog.loadingAnimator = ObjectAnimator.ofFloat(v, "rotation", 0, 360);
        dialog.loadingAnimator.setDuration(1000);
        dialog.loadingAnimator.setRepeatCount(Animation.INFINITE);
        dialog.loadingAnimator.setInterpolator(new LinearInterpolator());
        dialog.loadingAnimator.start();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        DetectLog.log("AlviNiaDialog dismiss");
        // The animator is infinite, so it keeps running after the window closes unless it is
        // cancelled here.
        if (loadingAnimator != null) {
            loadingAnimator.removeAllListeners();
            loadingAnimator.cancel();
        }
        NetDetectManager instance = NetDetectManager.getInstance(activity);
        AlviNiaService service = instance.service;
        if (service != null) {
            DetectManager controller = service.controller;
            if (controller != null) {
                // Flags the controller as stopped so it can stop its detection sequence.
                controller.stopped = true;
                int index = controller.currentIndex;
                // An index of -1 means no task is running, so there is nothing to stop.
                if (index != -1) {
                    // 停止当前正在执行的检测
                    DetectTask detector = controller.tasks[index];
                    DetectLog.log("stopDetect");
                    // The task's status is set to 3, and a what=3 message is posted to its UI
                    // handler so the stop is handled on that handler's thread. Resetting the index
                    // to -1 keeps a second dismiss from stopping the same task again.
                    detector.data.status = 3;
                    Message message = detector.uiHandler.obtainMessage();
                    message.what = 3;
                    detector.uiHandler.sendMessage(message);
                    controller.currentIndex = -1;
                }
            }
        }

        // The result is 1 unless any stored report has status 2. For example, statuses [1, 2, 1]
        // give 2, and an empty report list gives 1.
        int status = 1;
        ArrayList<DetectReport> reports = DetectStateHolder.store.reports;
        for (int i = 0; i < reports.size(); i++) {
            if (reports.get(i).status == 2) {
                status = 2;
                break;
            }
        }

        if (resultListener != null) {
            resultListener.onResult(status);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_detect_dialog);

        backIcon = findViewById(R.id.iv_back);
        copyIcon = findViewById(R.id.iv_bd_copy);
        subTitle = findViewById(R.id.tv_bd_sub_title);

        dnsIcon = findViewById(R.id.iv_nd_dns);
        pingIcon = findViewById(R.id.iv_nd_ping);
        pingLineIcon = findViewById(R.id.iv_nd_line_ping);
        tcpIcon = findViewById(R.id.iv_nd_tcp);
        tcpLineIcon = findViewById(R.id.iv_nd_line_tcp);
        webIcon = findViewById(R.id.iv_nd_web);
        webLineIcon = findViewById(R.id.iv_nd_line_web);
        mtrIcon = findViewById(R.id.iv_nd_mtr);
        mtrLineIcon = findViewById(R.id.iv_nd_line_mtr);

        dnsStatusIcon = findViewById(R.id.iv_nd_dns_status);
        pingStatusIcon = findViewById(R.id.iv_nd_ping_status);
        tcpStatusIcon = findViewById(R.id.iv_nd_tcp_status);
        webStatusIcon = findViewById(R.id.iv_nd_web_status);
        traceStatusIcon = findViewById(R.id.iv_nd_tr_status);

        dnsName = findViewById(R.id.tv_nd_dns_name);
        pingName = findViewById(R.id.tv_nd_ping_name);
        tcpName = findViewById(R.id.tv_nd_tcp_name);
        webName = findViewById(R.id.tv_nd_web_name);
        traceName = findViewById(R.id.tv_nd_tr_name);

        description = findViewById(R.id.tv_nd_desc);
        statusButton = findViewById(R.id.btn_status);

        // Each listener holds this dialog; the back listener simply calls dismiss.
        backIcon.setOnClickListener(new BackClickListener(this));
        copyIcon.setOnClickListener(new CopyClickListener(this));
        statusButton.setOnClickListener(new DetectToggleListener(this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        getWindow().setGravity(Gravity.CENTER);
        // setLayout sets MATCH_PARENT width, but the attributes below then overwrite the width
        // with a fixed size.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Converts 342 dp to pixels, rounded to the nearest pixel. For example, density 2.75 gives
        // 940.5 + 0.5 = 941.
        attributes.width = (int) (AppContextHolder.context.getResources().getDisplayMetrics().density * 342 + 0.5f);
        getWindow().setAttributes(attributes);
        // Taps outside the dialog do not close it, so the stop-and-report path runs only through
        // dismiss calls such as the back icon.
        setCanceledOnTouchOutside(false);
    }
}
