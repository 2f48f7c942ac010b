/*
 * Callback that receives a finished PingResult.
 */
package com.calnelor.networkdetection.detect;

public interface IPingResultListener {
    void onResult(PingResult pingResult);
}
