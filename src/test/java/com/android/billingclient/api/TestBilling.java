package com.android.billingclient.api;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Test-only: makes the Play Billing stand-in (stubs/java) report an owned purchase, to play a
 * user who has paid. The app itself can never reach this: it lives in the test sources.
 */
public final class TestBilling {

    private TestBilling() {
    }

    /** queryPurchasesAsync for productType will report a purchased, unacknowledged productId. */
    public static void owns(String productType, String productId) throws JSONException {
        Purchase purchase = new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token-" + productId + "\"}", "");
        BillingClient.ownedForTests.computeIfAbsent(productType, k -> new ArrayList<>()).add(purchase);
    }

    /** Back to no purchase. */
    public static void reset() {
        BillingClient.ownedForTests.clear();
    }
}
