/*
 * Runs the system ping command against each configured host and records its output as one
 * detection step per target. runDetection checks connectivity, executes ping with pingCount
 * replies, collects stdout and then stderr lines into the step, and decides pass or fail. The
 * optional pingResult takes the last step's details and duration, and takes data.status after
 * recordResult(taskId) has run. handler, if set, then gets an empty message.
 */
package app.alvinia;

import android.content.Context;
import android.os.Message;

import com.calnelor.networkdetection.detect.IPingResultListener;
import com.calnelor.networkdetection.detect.PingResult;

import common.DetectLog;
import common.NetUtils;
import dialog.DetectStatusView;
import model.DetectConfig;
import model.DetectStep;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

public final class PingDetectTask extends DetectTask {
    public PingResult pingResult;
    public PingResultHandler handler;
    public IPingResultListener listener;

    /**
     * Set to 3 in the constructor and passed as the -c argument.
     */
    public final int pingCount;  // 软件内置的 ping 次数

    public PingDetectTask(
            Context context,
            ArrayList<DetectConfig> configs,
            DetectStatusView statusView
    ) {
        super(context, configs, statusView);
        pingCount = 3;
        data.type = 2;
    }

    @Override
    public final void runDetection(int taskId) {
        recordStart();

        for (int i = 0; i < targets.size(); i++) {
            DetectConfig item = targets.get(i);
            // Cancelling works only for taskId 1001 and returns before recordResult, so
            // pingResult.status is not updated and no message is sent.
            if (isStopped() && taskId == 1001) {
                return;
            }
            reportProgress(i);

            DetectStep detectStep = new DetectStep();
            detectStep.stepId = item.configId;
            detectStep.message = item.url;
            long stepTime = System.currentTimeMillis();

            detectStep.details.add("开始Ping...");
            if (!NetUtils.isNetworkConnected(context)) {
                detectStep.details.add("当前是否联网:\t未联网");

                detectStep.status = 2;
            } else {
                detectStep.details.add("当前是否联网:\t已联网");

                String domain = item.url;

                String line = null;
                BufferedReader successReader = null;
                BufferedReader errorReader = null;
                Process process = null;
                try {
                    // Runtime.exec splits this string on whitespace, so a url containing spaces
                    // becomes extra arguments. With pingCount 3 and host h, the string is ping -c
                    // 3 -W 3 h.
                    String cmd = "ping -c " + pingCount + " -W 3 " + domain;
                    DetectLog.log("cmd = " + cmd);
                    process = Runtime.getRuntime().exec(cmd);
                    successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while ((line = successReader.readLine()) != null) {
                        detectStep.details.add(line);
                    }
                    // Any line on stderr marks the step failed even if replies were printed, and
                    // the check below keeps that status instead of overwriting it with 1.
                    while ((line = errorReader.readLine()) != null) {
                        detectStep.details.add(line);
                        detectStep.status = 2;
                    }
                    successReader.close();
                    errorReader.close();
                    process.waitFor();
                    detectStep.details.add("结束Ping...");
                    // The exit code from waitFor is not used. Success means no stderr output and
                    // no exception.
                    if (detectStep.status != 2) {
                        detectStep.status = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    detectStep.details.add("ping 连接失败");
                    detectStep.status = 2;
                } finally {
                    try {
                        if (successReader != null) {
                            successReader.close();
                        }
                        if (process != null) {
                            process.destroy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            stepTime = System.currentTimeMillis() - stepTime;
            detectStep.startTime = stepTime;

            if (pingResult != null) {
                // Assigns the step's own list, not a copy, and each target replaces it, so
                // pingResult ends with the last step's lines and time.
                pingResult.detail = detectStep.details;
                pingResult.time = stepTime;
            }
            data.steps.add(detectStep);
        }

        recordResult(taskId);

        if (Objects.nonNull(pingResult)) {
            pingResult.status = data.status;
        }

        if (handler != null) {
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }
    }
}
