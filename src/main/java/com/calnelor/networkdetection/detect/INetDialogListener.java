/*
 * Callback that receives a single integer result code.
 */
package com.calnelor.networkdetection.detect;

public interface INetDialogListener {
    void onResult(int result);
}
