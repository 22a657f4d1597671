/*
 * Drives RemoveAdsActivity under Robolectric to check the subscription list it builds from the
 * billing product details and what it writes to Prefs. The first test taps a list row and confirms
 * nothing was stored. The second skips the billing flow: it calls the activity's
 * purchasesUpdatedListener directly with an OK BillingResult and a hand-built Purchase, then reads
 * the stored fields back through a new Prefs on the same context.
 */
package com.brivilor.bibliateca.app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    /** Both subscriptions are listed; a purchase attempt (the billing stand-in completes none) leaves the app unpaid. */
    @Test
    public void listsBothSubscriptionsAndAnAttemptLeavesTheAppUnpaid() {
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // Idling runs whatever the activity queued on the main thread during setup, so the adapter
        // is complete before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = activity.findViewById(R.id.recycler);
        assertEquals(2, lista.getAdapter().getItemCount());
        // The list order is fixed: bibliateca_mensal at index 0 and bibliateca_anual at index 1.
        assertEquals("bibliateca_mensal", activity.productDetailsList.get(0).getProductId());
        assertEquals("bibliateca_anual", activity.productDetailsList.get(1).getProductId());

        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(1) would return null. Both sizes are exact: 480 by 800
        // pixels.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
        lista.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Prefs prefs = new Prefs(activity);
        // Both values must still read as unpaid after the tap: subscription 0 and remove-ad false.
        assertEquals(0, prefs.getPremiumSubscription());
        assertFalse(prefs.isRemoveAd());
    }

    /** A completed purchase stores what SplashActivity stores for an active subscription. */
    @Test
    public void completedPurchaseStoresTheActiveSubscription() throws Exception {
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // The Purchase is built from its JSON form with an empty signature, and only productId and
        // purchaseToken are set, because those are the only values asserted below.
        Purchase compra = new Purchase("{\"productId\":\"bibliateca_anual\",\"purchaseToken\":\"t1\"}", "");

        // The looper is not idled after this call, so the assertions only hold if the activity
        // stores the purchase synchronously inside the listener.
        activity.purchasesUpdatedListener.onPurchasesUpdated(okResult(), Collections.singletonList(compra));

        Prefs prefs = new Prefs(activity);
        assertEquals(1, prefs.getPremiumSubscription());
        assertTrue(prefs.isRemoveAd());
        assertEquals("t1", prefs.getString("purchasedToken", ""));
        assertEquals("bibliateca_anual", prefs.getString("purchasedProductId", ""));
        // subType holds the localized label, so it is compared against the string resource rather
        // than a literal.
        assertEquals(activity.getString(R.string.annual_subscription), prefs.getString("subType", ""));
    }

    /** An OK result, as Play Billing gives with a completed purchase (the stand-in never does). */
    private static BillingResult okResult() throws Exception {
        // The int constructor of BillingResult is not public, so it is reached through reflection.
        // Code 0 is Play Billing's OK response code.
        Constructor<BillingResult> ok = BillingResult.class.getDeclaredConstructor(int.class);
        ok.setAccessible(true);
        return ok.newInstance(0);
    }
}
