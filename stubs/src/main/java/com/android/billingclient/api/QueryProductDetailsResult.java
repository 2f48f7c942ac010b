package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing: the products found.
 */
public class QueryProductDetailsResult {
    private final List<ProductDetails> list;

    QueryProductDetailsResult(List<ProductDetails> list) {
        this.list = list;
    }

    public List<ProductDetails> getProductDetailsList() {
        return list;
    }
}
