/*
 * Common view holder type for the review-request list, so the adapter can return one holder class
 * for any row kind.
 */
package com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ReviewRequestItemViewHolder extends RecyclerView.ViewHolder {
    public ReviewRequestItemViewHolder(View itemView) {
        super(itemView);
    }
}
