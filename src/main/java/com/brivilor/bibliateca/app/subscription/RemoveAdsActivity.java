/*
 * Builds a BillingClient in onCreate whose listener sends every purchase update to handlePurchase.
 * Once the connection reports OK, showProducts queries the two subscription products and refills
 * productDetailsList, the list the adapter was given at creation, so a tapped row's position
 * indexes that same list in onItemClick. The current plan label comes from the "subType" pref and
 * is rewritten after a completed purchase. The billing connection is opened in onCreate and ended
 * in onDestroy.
 */
package com.brivilor.bibliateca.app.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.utils.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Subscription screen (remove ads): lists the monthly and yearly subscriptions, starts the billing
 * flow for the one tapped and, on a completed purchase, stores what SplashActivity stores for an
 * active subscription. Back returns to MainActivity, which its callers finished.
 */
public class RemoveAdsActivity extends AppCompatActivity implements RecycleViewInterface {

    BillingClient billingClient;
    Prefs prefs;
    /**
     * Shared by reference with SubscriptionAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter sees new products once notifyDataSetChanged runs.
     */
    final List<ProductDetails> productDetailsList = new ArrayList<>();
    SubscriptionAdapter adapter;
    TextView currentSub;

    /**
     * The billing library calls this after purchases made through launchBillingFlow; an error code
     * or a null list is ignored, otherwise every purchase in the list goes to handlePurchase.
     */
    final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.remover_ads);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = new Prefs(this);
        currentSub = findViewById(R.id.currentSub);
        // Shows the stored plan name, with the no-subscription text as the default when "subType"
        // has not been stored yet.
        currentSub.setText(prefs.getString("subType", getString(R.string.no_subscription)));

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscriptionAdapter(this, productDetailsList, this);
        recyclerView.setAdapter(adapter);

        // Play Billing requires pending purchases to be enabled before build(); a pending purchase
        // still reaches handlePurchase but stops at its state check.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        // Products are queried only after setup reports OK; on any other code the list stays empty
        // and the screen shows no rows.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    void showProducts() {
        List<QueryProductDetailsParams.Product> products = Arrays.asList(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(getString(R.string.one_month_subscription_id))
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(getString(R.string.one_year_subscription_id))
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();

        // The list is changed only inside runOnUiThread, where the adapter also reads it; on a
        // non-OK result the old contents stay.
        billingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                runOnUiThread(() -> {
                    productDetailsList.clear();
                    productDetailsList.addAll(list);
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    /** Starts the billing flow for the product tapped. */
    @Override
    public void onItemClick(int position) {
        // The position is the adapter row, which equals the index in productDetailsList. The first
        // subscription offer's token is the one sent to the billing flow.
        ProductDetails productDetails = productDetailsList.get(position);
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build()))
                .build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * A completed purchase stores the same as SplashActivity for an active subscription, and is
     * acknowledged if it is not yet.
     */
    void handlePurchase(Purchase purchase) {
        // Pending and unspecified purchases return here and store nothing.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        prefs.setString("purchasedToken", purchase.getPurchaseToken());
        // Only the first product id is stored. The flow in onItemClick sends a single product, so
        // a purchase carries one id. The month id gives the monthly label; any other id gives the
        // annual one.
        prefs.setString("purchasedProductId", purchase.getProducts().get(0));
        prefs.setPremiumSubscription(1);
        prefs.setString("subType", purchase.getProducts().get(0).equals(getString(R.string.one_month_subscription_id)) ? getString(R.string.monthly_subscription) : getString(R.string.annual_subscription));
        prefs.setIsRemoveAd(true);
        currentSub.setText(prefs.getString("subType", ""));
        Toast.makeText(this, R.string.compra_concluida, Toast.LENGTH_SHORT).show();

        // Play refunds a purchase that is not acknowledged within three days. A purchase that is
        // already acknowledged skips this call.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always starts a new MainActivity and finishes this screen, whether or not one is
        // already in the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        super.onDestroy();
    }
}
