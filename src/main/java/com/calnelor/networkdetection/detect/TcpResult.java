/*
 * Holds a TCP check outcome: total and extreme timings, loss count, target url and port.
 */
package com.calnelor.networkdetection.detect;

public class TcpResult {
    public int status;
    public long totalTime;
    public long maxTime;
    public long minTime;
    public long avgTime;
    public String url;
    public int loss;
    public int port;
}
