/*
 * Runs the type-3 TCP detection: for each target it checks the network, then makes three timed
 * socket connects with a 3 second timeout each, and records the outcome of each try as a
 * DetectStep in the inherited data. Timing figures and loss also go into the shared tcpResult,
 * which each target overwrites, so after the loop it describes the last target. When the loop
 * ends, recordResult runs, tcpResult takes the run's status, and an empty message goes to the
 * handler if one is set.
 */
package app.alvinia;

import android.content.Context;
import android.os.Message;

import com.calnelor.networkdetection.detect.ITcpResultListener;
import com.calnelor.networkdetection.detect.TcpResult;

import common.DetectLog;
import common.NetUtils;
import dialog.DetectStatusView;
import model.DetectConfig;
import model.DetectStep;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Times a few socket connects to each target's host and port (80 when none is given); type 3.
 */
public final class TcpRequest extends DetectTask {
    public TcpResultHandler handler;
    public ITcpResultListener listener;
    public final TcpResult tcpResult = new TcpResult();

    public final int connectCount = 3;

    public TcpRequest(Context context, ArrayList<DetectConfig> targets, DetectStatusView detectStatusView) {
        super(context, targets, detectStatusView);
        this.data.type = 3;
    }

    @Override
    public final void runDetection(int taskId) {
        recordStart();
        for (int i = 0; i < this.targets.size(); i++) {
            // A stop request ends the run only for task id 1001, and it returns before
            // recordResult, so no result or handler message follows.
            if (isStopped() && taskId == 1001) {
                return;
            }
            reportProgress(i);
            DetectConfig detectConfig = this.targets.get(i);
            int port = detectConfig.port > 0 ? detectConfig.port : 80;
            DetectStep detectStep = new DetectStep();
            detectStep.stepId = detectConfig.configId;
            detectStep.message = detectConfig.url;
            long stepTime = System.currentTimeMillis();
            detectStep.details.add("开始TCP连接 " + detectConfig.url + ":" + port);
            // min starts at Long.MAX_VALUE so the first success sets it; it stays there when every
            // try fails, which the result then reports as 0.
            long min = Long.MAX_VALUE, max = 0, total = 0;
            int failed = 0;
            if (NetUtils.isNetworkConnected(this.context)) {
                detectStep.details.add("当前是否联网:已联网");
                for (int n = 1; n <= connectCount; n++) {
                    long start = System.currentTimeMillis();
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(detectConfig.url, port), 3000);
                        long time = System.currentTimeMillis() - start;
                        min = Math.min(min, time);
                        max = Math.max(max, time);
                        total += time;
                        detectStep.details.add("第" + n + "次连接成功, 耗时 " + time + "ms");
                    } catch (Exception e) {
                        failed++;
                        detectStep.details.add("第" + n + "次连接失败: " + e.getMessage());
                    }
                }
                // Status 1 when at least one of the three connects worked, 2 when all of them
                // failed.
                detectStep.status = failed < connectCount ? 1 : 2;
            } else {
                detectStep.details.add("当前是否联网:未联网");
                failed = connectCount;
                detectStep.status = 2;
            }
            int succeeded = connectCount - failed;
            // Integer percent: 1 failure of 3 gives 33, 2 give 66, 3 give 100.
            detectStep.details.add("结束TCP连接, 丢失率 " + (failed * 100 / connectCount) + "%");
            DetectLog.log("tcp " + detectConfig.url + ":" + port + " lost " + failed);
            detectStep.startTime = System.currentTimeMillis() - stepTime;
            tcpResult.url = detectConfig.url;
            tcpResult.port = port;
            tcpResult.minTime = succeeded == 0 ? 0 : min;
            tcpResult.maxTime = max;
            tcpResult.totalTime = total;
            // Averages over successful tries only: times 40 and 60 with one failure give 100 / 2 =
            // 50.
            tcpResult.avgTime = succeeded == 0 ? 0 : total / succeeded;
            tcpResult.loss = failed * 100 / connectCount;
            this.data.steps.add(detectStep);
        }
        recordResult(taskId);
        tcpResult.status = this.data.status;
        if (this.handler != null) {
            Message message = this.handler.obtainMessage();
            this.handler.sendMessage(message);
        }
    }
}
