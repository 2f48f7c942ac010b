/*
 * Callback interface with a single no-argument method that signals completion.
 */
package com.obvivex.analyticshwsdk;

public interface GetGaidCallback {
    void onGetGaid();
}
