package com.cylenia.vpn.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.cylenia.vpn.R;
import com.cylenia.vpn.items.GBillingProduct;

import java.util.LinkedList;
import java.util.List;

/**
 * Displays purchasable products, each row showing the name with an optional period, a description
 * and a formatted price. Tapping a row hands that product's billing details, offer token, and free
 * and web-link flags to the listener, which performs the purchase flow.
 */
public class GBillingProductAdapter extends RecyclerView.Adapter<GBillingProductAdapter.ProductView> {

    public List<GBillingProduct> gBillingProducts = new LinkedList<>();
    public ItemClickListener itemClickListener;

    public GBillingProductAdapter(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ProductView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gbilling_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductView holder, int position) {
        // For a name "Premium" with period "1 month" this shows "Premium (1 month)". An empty
        // period gives "Premium " with a trailing space.
        holder.name.setText(String.format("%s %s", gBillingProducts.get(position).getName(), gBillingProducts.get(position).getPeriod().isEmpty() ? "" : "(" + gBillingProducts.get(position).getPeriod() + ")"));
        holder.description.setText(gBillingProducts.get(position).getDescription());
        holder.price.setText(gBillingProducts.get(position).getFormattedPrice());


        // The product is looked up by the holder's current adapter position at tap time, not by
        // the bind-time position.
        holder.root.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.onPurchaseSelected(gBillingProducts.get(holder.getAdapterPosition()).getProductDetails(),
                        gBillingProducts.get(holder.getAdapterPosition()).getOfferToken(),
                        gBillingProducts.get(holder.getAdapterPosition()).isFree(),
                        gBillingProducts.get(holder.getAdapterPosition()).isWebLink());
        });

        holder.separator.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return gBillingProducts.size();
    }

    public static class ProductView extends RecyclerView.ViewHolder {
        public View root;
        public TextView name, description, price;
        public View separator;

        public ProductView(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;
            this.name = root.findViewById(R.id.name);
            this.description = root.findViewById(R.id.description);
            this.price = root.findViewById(R.id.price);
            this.separator = root.findViewById(R.id.separator_line);
        }
    }

    /**
     * Keeps the given list reference and redraws all rows.
     */
    public void setgBillingProducts(List<GBillingProduct> gBillingProducts) {
        this.gBillingProducts = gBillingProducts;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onPurchaseSelected(ProductDetails productDetails, String offerToken, boolean isFree, boolean isWebLink);
    }
}
