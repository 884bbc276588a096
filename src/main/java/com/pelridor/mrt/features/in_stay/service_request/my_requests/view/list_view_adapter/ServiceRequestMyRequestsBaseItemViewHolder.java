/*
 * Common holder type, so one adapter can hold header, header-with-error, request-row and chat
 * holders and tell them apart with instanceof.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base viewholder for my requests screen.
 */
public class ServiceRequestMyRequestsBaseItemViewHolder extends RecyclerView.ViewHolder {
    public ServiceRequestMyRequestsBaseItemViewHolder(View itemView) {
        super(itemView);
    }
}
