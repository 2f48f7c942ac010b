/*
 * Static helpers over ConnectivityManager and WifiManager that read the active network, plus a
 * two-step host lookup. lookupHost resolves a name into a loosely typed map, and parseLookup turns
 * that map into a DnsLookupResult. The two methods must agree on the keys "addresses", "error" and
 * "useTime".
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Network state and host lookups for the detection steps.
 */
public final class NetUtils {

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        // Returns false when there is no active network at all, as well as when the active one is
        // not connected.
        return info != null && info.isConnected();
    }

    /**
     * The texts NetInfoDetectTask compares: "WIFI网络", "移动网络", else "未知网络".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI网络";
        }
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "移动网络";
        }
        return "未知网络";
    }

    public static String getWifiIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        // The address int holds the first octet in its low byte, so the octets are read from the
        // lowest byte upward; for example 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * The active network's DNS servers; empty, never null, when none are known.
     */
    public static String[] getDnsServers(Context context) {
        List<String> servers = new ArrayList<>();
        ConnectivityManager manager = connectivity(context);
        Network network = manager.getActiveNetwork();
        // With no active network there are no link properties to ask, and the method returns an
        // empty array.
        LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
        if (properties != null) {
            for (InetAddress address : properties.getDnsServers()) {
                servers.add(address.getHostAddress());
            }
        }
        return servers.toArray(new String[0]);
    }

    /**
     * Resolves host; the map holds "addresses" (InetAddress[]) or "error", and "useTime" in ms as
     * text.
     */
    public static HashMap<String, Object> lookupHost(String host) {
        HashMap<String, Object> map = new HashMap<>();
        // The elapsed time is recorded after the try, so a failed lookup still carries how long it
        // took.
        long start = System.currentTimeMillis();
        try {
            map.put("addresses", InetAddress.getAllByName(host));
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so the failure
            // detail always has printable text.
            map.put("error", String.valueOf(e.getMessage()));
        }
        map.put("useTime", String.valueOf(System.currentTimeMillis() - start));
        return map;
    }

    public static DnsLookupResult parseLookup(HashMap<String, Object> map) {
        DnsLookupResult result = new DnsLookupResult();
        InetAddress[] addresses = (InetAddress[]) map.get("addresses");
        // A lookup counts as successful only when the array is present and non-empty. An empty
        // array falls to the error branch, where "error" is absent and prints as null.
        if (addresses != null && addresses.length > 0) {
            result.success = true;
            for (InetAddress address : addresses) {
                result.ips.add(address.getHostAddress());
            }
            result.summary = String.join(",", result.ips);
            result.detail = "\t耗时:" + map.get("useTime") + "ms";
        } else {
            result.detail = "\t" + map.get("error") + "\t耗时:" + map.get("useTime") + "ms";
        }
        return result;
    }
}
