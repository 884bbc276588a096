/*
 * A holder type of its own for unavailable rows, keeping no child views beyond the inherited root.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import android.view.View;

public class ServiceRequestListItemTypeUnavailableViewHolder extends ServiceRequestsItemViewHolder
{
    public ServiceRequestListItemTypeUnavailableViewHolder(View itemView)
    {
        super(itemView);
    }
}
