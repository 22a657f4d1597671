/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served here), with only
 * the members the app calls. It connects, finds no purchase and completes none: the app is unpaid.
 * See BillingClient for the test-only hook.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
