/*
 * Common holder type for the rate-variation rows, so the adapter can bind any row through bindData
 * with an untyped value.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RateVariesBaseViewHolder extends RecyclerView.ViewHolder {
    public RateVariesBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(Object data);
}
