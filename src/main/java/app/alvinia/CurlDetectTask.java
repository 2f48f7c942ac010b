/*
 * Runs each configured command as a local process and records its merged output as one detection
 * step per target, then summarizes all steps. runDetection walks the targets in order. For each
 * one it checks connectivity, splits the command string into arguments while honouring quotes,
 * runs the command and appends a DetectStep to data.steps. Afterwards recordResult(taskId) runs,
 * the optional curlResult receives the status, a duration and all step details joined by newlines,
 * and the optional completionHandler gets an empty message. curlResult and completionHandler are
 * read only inside runDetection, so they must be assigned before it runs.
 */
package app.alvinia;

import android.content.Context;
import android.os.Message;

import com.calnelor.networkdetection.detect.CurlResult;

import alvinia.CurlResultAdapter;
import common.DetectLog;
import common.NetUtils;
import dialog.DetectStatusView;
import model.DetectConfig;
import model.DetectStep;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class CurlDetectTask extends DetectTask {
    public CurlResultAdapter curlSink;
    public CurlResult curlResult;
    public CurlResultHandler completionHandler;

    public CurlDetectTask(Context context, ArrayList<DetectConfig> configs, DetectStatusView statusView) {
        super(context, configs, statusView);
        this.data.type = 4;
    }

    @Override
    public final void runDetection(int taskId) {
        // 自定义检测入口方法
        recordStart();

        for (int i = 0; i < this.targets.size(); ++i) {
            DetectConfig item = this.targets.get(i);
            DetectLog.log("config = " + item.toString());
            // Stopping cancels only when taskId is 1001. Returning here skips recordResult, the
            // curlResult summary and the handler message, so steps already added stay in
            // data.steps with no final report.
            if (this.isStopped() && taskId == 1001) {
                return;
            }

            this.reportProgress(i);

            DetectStep detectStep = new DetectStep();
            detectStep.stepId = item.configId;
            detectStep.message = item.command;

            long stepTime = System.currentTimeMillis();
            String domain = item.url;
            detectStep.details.add("网页访问检测开始" + domain);
            if (NetUtils.isNetworkConnected(this.context)) {
                detectStep.details.add("当前是否联网:" + "已联网");
                String command = item.command;
                ArrayList<String> cmdList = new ArrayList<>();
                // Splits on whitespace that lies outside quotes. Either quote character toggles
                // the state, so a ' can close a run opened by ". Example: curl -H "Accept: text"
                // yields the tokens curl, -H and "Accept: text".
                boolean insideQuotes = false;
                int lastIndex = 0;
                for (int index = 0; index < command.length(); index++) {
                    char ch = command.charAt(index);
                    if (ch == '\'' || ch == '\"') {
                        insideQuotes = !insideQuotes;
                    } else if (!insideQuotes && Character.isWhitespace(ch)) {
                        // Consecutive whitespace leaves lastIndex equal to index, so no empty
                        // token is added.
                        if (lastIndex < index) {
                            cmdList.add(command.substring(lastIndex, index));
                        }
                        lastIndex = index + 1;
                    }
                }
                // Picks up the final token, because the loop emits a token only when it meets
                // whitespace.
                if (lastIndex < command.length()) {
                    cmdList.add(command.substring(lastIndex));
                }
                // Removes one pair of surrounding quotes, so "Accept: text" becomes Accept: text.
                // Quotes inside a token, as in -d'x', stay.
                for (int index = 0; index < cmdList.size(); index++) {
                    String token = cmdList.get(index);
                    if ((token.startsWith("'") && token.endsWith("'")) || (token.startsWith("\"") && token.endsWith("\""))) {
                        cmdList.set(index, token.substring(1, token.length() - 1));
                    }
                }
                String[] cmd = cmdList.toArray(new String[0]);
                // An empty or all-whitespace command produces no tokens, so the step is marked
                // failed here instead of being started.
                if (cmd.length == 0) {
                    detectStep.details.add("命令错误 " + command);
                    detectStep.status = 2;
                } else {
                    String line = null;
                    for (String cs : cmd) {
                        DetectLog.log("cmd = " + cs);
                    }
                    ProcessBuilder processBuilder = new ProcessBuilder(cmd);
                    // Merging stderr into stdout lets one read loop capture both streams in the
                    // order they are written.
                    processBuilder.redirectErrorStream(true);
                    try {
                        Process process = processBuilder.start();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                        // Output is drained before waitFor so the child cannot block on a full
                        // pipe. The exit code is never read, so status 1 only means the process
                        // started and ended without an exception.
                        while ((line = reader.readLine()) != null) {
                            detectStep.details.add(line);
                        }
                        reader.close();
                        process.waitFor();
                        detectStep.details.add("网页访问检测结束");
                        detectStep.status = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        detectStep.details.add("网页访问检测错误");
                        detectStep.status = 2;
                    }
                }
            } else {
                detectStep.details.add("当前是否联网:" + "未联网");
                detectStep.status = 2;
            }
            stepTime = System.currentTimeMillis() - stepTime;
            detectStep.startTime = stepTime;
            // time is overwritten for each target, so after the loop it holds the last step's
            // duration, while detail below is gathered from every step.
            if (this.curlResult != null) {
                this.curlResult.time = stepTime;
            }
            this.data.steps.add(detectStep);
        }
        this.recordResult(taskId);

        if (this.curlResult != null) {
            this.curlResult.status = this.data.status;
            StringBuilder detailBuilder = new StringBuilder("");
            for (DetectStep detectStep : this.data.steps) {
                for (String detail : detectStep.details) {
                    detailBuilder.append(detail).append("\n");
                }
            }
            this.curlResult.detail = detailBuilder.toString();
        }

        // The message is sent after the summary fields are set, so the receiver sees their final
        // values.
        if (this.completionHandler != null) {
            Message message = this.completionHandler.obtainMessage();
            this.completionHandler.sendMessage(message);
        }
    }
}
