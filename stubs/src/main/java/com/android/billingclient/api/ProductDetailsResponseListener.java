package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing: receives the details of the products asked for.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult details);
}
