package com.obvivex.analyticshwsdk;

/**
 * Receives the device id once it is known.
 */
public interface ObtainDeviceidCallback {
    void onReceived(String id);
}
