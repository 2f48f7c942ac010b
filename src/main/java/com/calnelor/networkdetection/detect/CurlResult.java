/*
 * Plain holder for one curl check's status, elapsed time and detail text.
 */
package com.calnelor.networkdetection.detect;

public class CurlResult {
    public int status;
    public long time;
    public String detail="";
}
