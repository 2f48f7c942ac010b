package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing: receives the owned purchases.
 */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
