/*
 * Shows a list of billing ProductDetails as cards, one per product, each inflated from sub_item.
 * onBindViewHolder passes the row position to the holder's bind. bind reads the product from the
 * adapter's list and uses the adapter's context for colours and strings, which is why the holder
 * is an inner class. Taps go back to the caller through the listener, carrying the row position.
 */
package com.brivilor.bibliateca.app.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.brivilor.bibliateca.R;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ProductDetailsViewHolder> {
    /**
     * Held by reference, so getItemCount and bind both read whatever the caller's list holds at
     * that moment.
     */
    private final List<ProductDetails> items;
    private final RecycleViewInterface listener;
    private Context context;

    public SubscriptionAdapter(final Context context, List<ProductDetails> items, RecycleViewInterface listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProductDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductDetailsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductDetailsViewHolder holder, int position) {
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ProductDetailsViewHolder extends RecyclerView.ViewHolder {

        CardView layout;
        TextView price, duration, offer;

        public ProductDetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = (CardView) itemView.findViewById(R.id.layout);
            price = (TextView) itemView.findViewById(R.id.price);
            duration = (TextView) itemView.findViewById(R.id.duration);
            offer = (TextView) itemView.findViewById(R.id.offer);
        }

        /**
         * Row 0 gets blue_dark and every other row gets yellow_gold; only row 1 gets the
         * save-25-percent text and background. The price is the formatted price of the first
         * pricing phase of the first subscription offer, so each product needs at least one offer
         * with one phase or get(0) throws. The click lambda keeps the position given at bind time.
         */
        public void bind(int position, RecycleViewInterface listener) {
            ProductDetails product = items.get(position);
            layout.setCardBackgroundColor(context.getResources().getColor(position == 0 ? R.color.blue_dark : R.color.yellow_gold));
            if (position == 1) {
                offer.setText(R.string.save_25_percent);
                offer.setBackgroundColor(context.getResources().getColor(R.color.colorTextPrimary));
            }
            price.setText(product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            duration.setText(product.getName());
            itemView.setOnClickListener(view -> {
                listener.onItemClick(position);
            });
        }
    }

    /**
     * Case-sensitive exact match: only "Yearly" gives the annual string, and every other value,
     * e.g. "yearly" or "Monthly", gives the monthly one; null throws.
     */
    public String localeSubName(String subName) {
        if (subName.equals("Yearly"))
            return context.getString(R.string.annual);
        else
            return context.getString(R.string.monthly);
    }
}
