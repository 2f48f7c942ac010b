/*
 * Plain holder for one command check's outcome; detail starts empty rather than null.
 */
package com.calnelor.networkdetection.detect;

public class CmdResult {
    public int status;
    public long time;
    public String detail="";
    public String cmdType;
}
