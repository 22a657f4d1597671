/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served here), with only
 * the members the app calls. It connects, finds no purchase and completes none: the app is unpaid.
 * See BillingClient for the test-only hook.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
