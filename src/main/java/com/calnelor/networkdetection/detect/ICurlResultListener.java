/*
 * Callback that receives a finished CurlResult.
 */
package com.calnelor.networkdetection.detect;

public interface ICurlResultListener {
    void onResult(CurlResult c);
}
