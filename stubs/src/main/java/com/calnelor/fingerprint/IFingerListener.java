package com.calnelor.fingerprint;

/**
 * Stand-in for the maker's fingerprint library: told the device fingerprint once it is made.
 */
public interface IFingerListener {
    void onFingerDevice(String fingerDevice);
}
