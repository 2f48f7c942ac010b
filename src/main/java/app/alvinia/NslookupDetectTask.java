/*
 * Resolves each configured host name through InetAddress and records the addresses as one
 * detection step per target. For every target it reports connectivity, the first system DNS server
 * and one Name/Address pair per resolved address. The same text is mirrored into the optional
 * resultHolder as detail, lines and time. After all targets, recordResult(taskId) runs,
 * resultHolder takes data.status, and networkChecker, if set, receives sendEmptyMessage(0).
 */
package app.alvinia;

import android.content.Context;

import alvinia.NslookupRelay;
import common.NetUtils;
import model.DetectConfig;
import model.DetectStep;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Objects;

public final class NslookupDetectTask extends DetectTask {

    public NslookupRelay nslookupSink;
    public DetectData resultHolder;
    public NsLookupHandler networkChecker;

    public NslookupDetectTask(
            Context context,
            ArrayList<DetectConfig> configs
    ) {
        super(context, configs, null);
        data.type = 4;
    }

    @Override
    public final void runDetection(int taskId) {
        recordStart();

        for (int i = 0; i < targets.size(); i++) {
            DetectConfig item = targets.get(i);

            // Only taskId 1001 can be cancelled. The early return skips recordResult, the
            // resultHolder status and the networkChecker message.
            if (isStopped() && taskId == 1001) {
                return;
            }
            reportProgress(i);

            DetectStep detectStep = new DetectStep();
            detectStep.stepId = item.configId;
            detectStep.message = item.url;

            long stepTime = System.currentTimeMillis();

            detectStep.details.add("nslookup 检测开始: " + item.url);

            if (!NetUtils.isNetworkConnected(context)) {
                detectStep.details.add("当前是否联网: 未联网");
                detectStep.status = 2;
            } else {
                detectStep.details.add("当前是否联网: 已联网");

                String domain = item.url;

                StringBuilder detail = detailBuilder();

                try {
                    // 获取系统 DNS
                    String[] dnsServers = NetUtils.getDnsServers(context);
                    // Only the first DNS server is reported. A null or empty list becomes "", and
                    // the Server line is then left out. The lookup below does not go to this
                    // server; it uses InetAddress.
                    String server = (dnsServers != null && dnsServers.length > 0) ? dnsServers[0] : "";
                    if (!server.isEmpty()) {
                        detectStep.details.add("Server:\t" + server);
                        detail.append(buildLine("Server:\t", server));
                    }

                    // 解析域名
                    InetAddress[] addresses = InetAddress.getAllByName(domain);
                    for (InetAddress addr : addresses) {
                        String ip = addr.getHostAddress();
                        // The Name line repeats for each address, so a host with two addresses
                        // yields Name, Address, Name, Address.
                        detectStep.details.add("Name:\t" + domain);
                        detectStep.details.add("Address: " + ip);

                        detail.append(buildLine("Name:\t", domain));
                        detail.append(buildLine("Address: ", ip));

                        // Each address is appended to resultHolder.lines, so lines accumulates
                        // across all targets.
                        updateSink(ip);
                    }

                    detectStep.status = 1;

                } catch (Exception e) {
                    detectStep.status = 2;
                    String info = "nslookup failed: " + e.getMessage();
                    detectStep.details.add(info);
                    // With an empty value this writes just the message plus a newline.
                    detail.append(buildLine(info, "")); // 记录失败信息
                }

                // detail is replaced for each target, so after the loop resultHolder.detail holds
                // only the last connected target's text. Offline targets leave it unchanged.
                updateResult(detail.toString());
            }

            stepTime = System.currentTimeMillis() - stepTime;

            // startTime receives this step's elapsed milliseconds, not a timestamp.
            detectStep.startTime = stepTime;

            updateTime(stepTime);

            data.steps.add(detectStep);
        }

        recordResult(taskId);

        if (Objects.nonNull(resultHolder)) {
            resultHolder.status = data.status;
        }

        if (Objects.nonNull(networkChecker)) {
            networkChecker.sendEmptyMessage(0);
        }
    }

    private StringBuilder detailBuilder() {
        return new StringBuilder("");
    }

    // 拼接一行 "标签+内容" 并换行
    private String buildLine(String label, String value) {
        return label + value + "\n";
    }

    private void updateTime(long time) {
        if (Objects.nonNull(resultHolder)) {
            resultHolder.time = time;
        }
    }

    private void updateResult(String data) {
        if (Objects.nonNull(resultHolder)) {
            resultHolder.detail = data;
        }
    }

    private void updateSink(String ip) {
        if (Objects.nonNull(resultHolder)) {
            resultHolder.lines.add(ip);
        }
    }

}
