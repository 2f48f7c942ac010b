/*
 * Resolves each target host with InetAddress.getAllByName and records the outcome as text laid out
 * like dig output, one step per target. A step gets status 1 when the lookup succeeds and 2 when
 * it throws or no network is connected. When a DigResult is attached, it gathers every resolved
 * address, the last step's duration, the final report status and the concatenated text of all
 * steps. After recordResult, an empty message 0 goes to completionHandler, if one is set, so its
 * receiver can read digResult.
 */
package app.alvinia;

import android.content.Context;

import alvinia.DigRelay;
import model.DetectConfig;
import model.DetectStep;
import common.DetectLog;
import common.NetUtils;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class DigDetectTask extends DetectTask {
    public CmdResultHandler completionHandler;
    public DigRelay digListener;
    public DigResult digResult;

    public DigDetectTask(Context context, ArrayList<DetectConfig> targets) {
        super(context, targets, null);
        this.data.type = 4;
    }

    @Override
    public final void runDetection(int taskId) {
        recordStart();
        for (int i = 0; i < this.targets.size(); i++) {
            DetectConfig detectConfig = this.targets.get(i);
            // A stop is honoured only for task id 1001, and returning here skips recordResult and
            // the completion message.
            if (isStopped() && taskId == 1001) {
                return;
            }
            reportProgress(i);
            DetectStep detectStep = new DetectStep();
            detectStep.stepId = detectConfig.configId;
            detectStep.message = detectConfig.url;
            long stepTime = System.currentTimeMillis();
            if (NetUtils.isNetworkConnected(this.context)) {
                String host = detectConfig.url;
                // The lookup result is written in the text layout of the dig tool.
                StringBuilder sb = new StringBuilder();
                try {
                    sb.append("; <<>> DiG <<>> ").append(host).append("\n");
                    sb.append(";; global options: +cmd\n");
                    // Query time covers only the getAllByName call, not the text building around
                    // it.
                    long lookupStart = System.currentTimeMillis();
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    long queryTime = System.currentTimeMillis() - lookupStart;
                    sb.append("\n;; Got answer:\n");
                    sb.append(";; ->>HEADER<<- opcode: QUERY, status: NOERROR, id: 0\n");
                    // The ANSWER count equals the number of addresses returned, and each gets one
                    // A line below.
                    sb.append(";; flags: qr rd ra; QUERY: 1, ANSWER: ").append(addresses.length).append(", AUTHORITY: 0, ADDITIONAL: 0\n");
                    sb.append("\n;; QUESTION SECTION:\n");
                    sb.append(";").append(host).append(".\t\t\tIN\tA\n");
                    sb.append("\n;; ANSWER SECTION:\n");
                    for (InetAddress inetAddress : addresses) {
                        String hostAddress = inetAddress.getHostAddress();
                        sb.append(host).append(".\t\t\t0\tIN\tA\t").append(hostAddress).append("\n");
                        if (this.digResult != null) {
                            // Addresses accumulate across all targets in one shared list.
                            this.digResult.items.add(hostAddress);
                        }
                    }
                    sb.append("\n;; Query time: ").append(queryTime).append(" msec\n");
                    // Locale.US keeps weekday and month names in English whatever the device
                    // language is.
                    String when = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US).format(new Date());
                    sb.append(";; WHEN: ").append(when).append("\n");
                    detectStep.details.add(sb.toString());
                    detectStep.status = 1;
                } catch (Exception e) {
                    // The header lines already appended before the lookup stay in place, so the
                    // failure text shows the command line, then a SERVFAIL block and the exception
                    // message.
                    sb.append("\n;; Got answer:\n").append(";; ->>HEADER<<- opcode: QUERY, status: SERVFAIL, id: 0\n").append(";; flags: qr rd; QUERY: 1, ANSWER: 0, AUTHORITY: 0, ADDITIONAL: 0\n").append("\n;; QUESTION SECTION:\n");
                    sb.append(";");
                    sb.append(host).append(".\t\t\tIN\tA\n").append("\ndig: ");
                    sb.append(e.getMessage()).append("\n");
                    detectStep.details.add(sb.toString());
                    detectStep.status = 2;
                }
            } else {
                // Without a network no lookup is attempted, and a timed-out message is recorded
                // instead.
                detectStep.details.add("; <<>> DiG <<>> " + detectConfig.url + "\n;; global options: +cmd\n;; connection timed out; no servers could be reached\n");
                detectStep.status = 2;
            }
            // Despite the field name, this holds the step's elapsed milliseconds, not a timestamp.
            detectStep.startTime = System.currentTimeMillis() - stepTime;
            if (this.digResult != null) {
                // Overwritten on every step, so only the last target's duration remains.
                this.digResult.time = detectStep.startTime;
            }
            this.data.steps.add(detectStep);
        }
        recordResult(taskId);
        if (this.digResult != null) {
            this.digResult.status = this.data.status;
            StringBuilder output = new StringBuilder();
            // Joins every detail of every step with no separator; each dig block already ends with
            // a newline.
            for (DetectStep step : this.data.steps) {
                for (String detail : step.details) {
                    output.append(detail);
                }
            }
            this.digResult.detail = output.toString();
            DetectLog.debug("dig result:\n" + this.digResult.detail);
        }
        if (this.completionHandler != null) {
            this.completionHandler.sendEmptyMessage(0);
        }
    }
}
