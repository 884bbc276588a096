/*
 * Gives this list's holders one shared parent type; the constructor only passes the row root on to
 * RecyclerView.ViewHolder.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ServiceRequestsItemViewHolder  extends RecyclerView.ViewHolder
{
    public ServiceRequestsItemViewHolder(View itemView) {
        super(itemView);
    }
}
