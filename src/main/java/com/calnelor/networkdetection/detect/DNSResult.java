/*
 * Holds a DNS lookup outcome; ips starts as an empty list, not null.
 */
package com.calnelor.networkdetection.detect;

import java.util.ArrayList;
import java.util.List;

public class DNSResult {
    public int status;
    public long time;
    public List<String> ips = new ArrayList<>();
}
