/*
 * Callback that receives a finished DNSResult.
 */
package com.calnelor.networkdetection.detect;

public interface IDNSResultListener {
    void onResult(DNSResult dnsResult);
}
