package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing: told how a consume ended.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
