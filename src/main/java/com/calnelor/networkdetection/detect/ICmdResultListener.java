/*
 * Callback that receives a finished CmdResult.
 */
package com.calnelor.networkdetection.detect;

public interface ICmdResultListener {
    void onResult(CmdResult c);
}
