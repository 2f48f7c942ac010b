/*
 * Collects network facts for each target and records them as text lines in one step per target.
 * These facts are the connection state, network type, local IP, carrier label from the SIM
 * operator code, and the device's DNS servers. It then resolves the target host through NetUtils,
 * retrying once when a failed lookup took over 10 s. A step gets status 1 when resolution succeeds
 * and 2 when it fails or there is no network. Resolved addresses go into dnsIps and, when a
 * DNSResult is attached, into it too, along with the last step's duration and the final status.
 * Finally an empty message goes to callbackHandler, whose DnsResultHandler hands dnsResult to the
 * listener.
 */
package app.alvinia;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.calnelor.networkdetection.detect.DNSResult;
import com.calnelor.networkdetection.detect.IDNSResultListener;

import dialog.DetectStatusView;
import model.DetectConfig;
import model.DetectStep;
import common.DnsLookupResult;
import common.NetUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

public final class NetInfoDetectTask extends DetectTask {
    public DnsResultHandler callbackHandler;
    /**
     * localDns and secondaryDns keep the first two entries of NetUtils.getDnsServers and stay null
     * when fewer are returned.
     */
    public String localDns;
    public String localIp;
    public String secondaryDns;
    /**
     * Grows with every successful lookup and is never cleared by this class, so it spans all
     * targets and repeated runs.
     */
    public final ArrayList<String> dnsIps = new ArrayList<>();
    public DNSResult dnsResult = null;
    public IDNSResultListener listener = null;

    public NetInfoDetectTask(Context context, ArrayList<DetectConfig> targets, DetectStatusView detectStatusView) {
        super(context, targets, detectStatusView);
        this.data.type = 1;
    }

    @Override
    public final void runDetection(int taskId) {
        recordStart();
        for (int i = 0; i < this.targets.size(); i++) {
            // Stopping applies only under task id 1001, and leaving here skips recordResult and
            // the callback message.
            if (isStopped() && taskId == 1001) {
                return;
            }
            reportProgress(i);
            DetectConfig detectConfig = this.targets.get(i);
            DetectStep detectStep = new DetectStep();
            detectStep.stepId = detectConfig.configId;
            detectStep.message = detectConfig.url;
            long stepTime = System.currentTimeMillis();
            if (NetUtils.isNetworkConnected(this.context)) {
                detectStep.details.add("当前是否联网:已联网");
                String networkType = NetUtils.getNetworkType(this.context);
                detectStep.details.add("当前联网类型:".concat(networkType));
                // For network types other than the two compared strings, localIp is left as it
                // was, which is null on a first run.
                if ("WIFI网络".equals(networkType)) {
                    this.localIp = NetUtils.getWifiIp(this.context);
                } else if ("移动网络".equals(networkType)) {
                    // Uses the first non-loopback IPv4 address of any interface.
                    this.localIp = null;
                    try {
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        // The label lets the first matching address end both loops at once.
                        search: while (true) {
                            if (!networkInterfaces.hasMoreElements()) {
                                break;
                            }
                            Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                            while (inetAddresses.hasMoreElements()) {
                                InetAddress address = inetAddresses.nextElement();
                                if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                                    this.localIp = address.getHostAddress();
                                    break search;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while listing interfaces leaves localIp null, which is then
                        // written into the details.
                        e.printStackTrace();
                    }
                }
                detectStep.details.add("本机IP:" + this.localIp);
                TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                String operatorName = "未知运营商";
                // The carrier label stays the unknown label when there is no telephony service;
                // known operator codes map to fixed labels, and any other code is appended to the
                // unknown label.
                if (telephonyManager == null) {
                    operatorName = "未知运营商";
                } else {
                    String simOperator = telephonyManager.getSimOperator();
                    if (simOperator != null) {
                        if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46004") || simOperator.equals("46007") || simOperator.equals("46008")) {
                            operatorName = "中国移动";
                        } else if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009") || simOperator.equals("46010")) {
                            operatorName = "中国联通";
                        } else if (simOperator.equals("46003") || simOperator.equals("46011") || simOperator.equals("46005") || simOperator.equals("46012")) {
                            operatorName = "中国电信";
                        } else if (simOperator.equals("46015")) {
                            operatorName = "中国广电";
                        } else if (simOperator.equals("45412") || simOperator.equals("45413") || simOperator.equals("45430")) {
                            operatorName = "中国移动(香港)";
                        } else if (simOperator.equals("45407")) {
                            operatorName = "中国电信(香港)";
                        } else {
                            operatorName = (simOperator.equals("45502") || simOperator.equals("45507")) ? "中国电信(澳门)" : "未知运营商:" + simOperator;
                        }
                    } else {
                        // A null operator code is appended as the text "null".
                        operatorName = "未知运营商:" + simOperator;
                    }
                }
                detectStep.details.add("网络运营商:" + operatorName);
                String[] dnsServers = NetUtils.getDnsServers(this.context);
                if (dnsServers.length > 0) {
                    this.localDns = dnsServers[0];
                    if (dnsServers.length > 1) {
                        this.secondaryDns = dnsServers[1];
                    }
                }
                // A missing secondary server shows up here as "null".
                detectStep.details.add("本地DNS:\t" + this.localDns + "," + this.secondaryDns);
                detectStep.details.add("远端域名" + detectConfig.url);
                String host = detectConfig.url;
                HashMap<String, Object> lookupMap = NetUtils.lookupHost(host);
                DnsLookupResult lookupResult = NetUtils.parseLookup(lookupMap);
                // A failed lookup that took longer than 10 s is tried once more.
                if (!lookupResult.success && Integer.parseInt((String) lookupMap.get("useTime")) > 10000) {
                    lookupResult = NetUtils.parseLookup(NetUtils.lookupHost(host));
                }
                if (lookupResult.success) {
                    // The same addresses go to both dnsIps and the attached DNSResult.
                    this.dnsIps.addAll(lookupResult.ips);
                    if (this.dnsResult != null) {
                        this.dnsResult.ips.addAll(lookupResult.ips);
                    }
                    detectStep.details.add("DNS解析结果:\t" + lookupResult.summary + lookupResult.detail);
                    detectStep.status = 1;
                } else {
                    detectStep.details.add("DNS解析结果:\t解析失败" + lookupResult.detail);
                    detectStep.status = 2;
                }
            } else {
                detectStep.details.add("当前是否联网:未联网");
                detectStep.status = 2;
            }
            // Holds the step's elapsed milliseconds rather than a start time.
            detectStep.startTime = System.currentTimeMillis() - stepTime;
            if (this.dnsResult != null) {
                // Rewritten for each target, so only the last step's duration is kept.
                this.dnsResult.time = detectStep.startTime;
            }
            this.data.steps.add(detectStep);
        }
        recordResult(taskId);
        if (this.dnsResult != null) {
            this.dnsResult.status = this.data.status;
        }
        if (this.callbackHandler != null) {
            // The message carries nothing; DnsResultHandler reads dnsResult from the task itself.
            Message obtainMessage = this.callbackHandler.obtainMessage();
            this.callbackHandler.sendMessage(obtainMessage);
        }
    }
}
