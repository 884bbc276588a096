/*
 * Parent of both rate-details row holders, so the adapter can bind any row through one untyped
 * bindData call.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RateDetailsBaseViewHolder extends RecyclerView.ViewHolder {
    public RateDetailsBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(Object viewModel, Context context);
}
