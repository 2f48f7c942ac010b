/*
 * Callback that receives a finished TraceRouterResult.
 */
package com.calnelor.networkdetection.detect;

public interface ITrResultListener {
    void onResult(TraceRouterResult pingResult);
}
