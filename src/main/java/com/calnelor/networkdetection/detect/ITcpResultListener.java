/*
 * Callback that receives a finished TcpResult.
 */
package com.calnelor.networkdetection.detect;

public interface ITcpResultListener {
    void onResult(TcpResult result);
}
