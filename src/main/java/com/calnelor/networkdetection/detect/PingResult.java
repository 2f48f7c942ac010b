/*
 * Holds a ping outcome; detail stays null until something assigns it.
 */
package com.calnelor.networkdetection.detect;

import java.util.List;

public class PingResult {
    public List<String> detail;

    public int status;
    public long time;
}
