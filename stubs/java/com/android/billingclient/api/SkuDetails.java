/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served here), with only
 * the members the app calls. It connects, finds no purchase and completes none: the app is unpaid.
 * See BillingClient for the test-only hook.
 */
package com.android.billingclient.api;

/** The older product type; the app only declares a field of it. */
public class SkuDetails {
    private SkuDetails() {
    }
}
