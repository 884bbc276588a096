/*
 * Holds the header row's text view, found once by id when the holder is built, so binding code
 * need not look it up again.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class ServiceRequestListHeaderItemViewHolder extends ServiceRequestsItemViewHolder
{
    public TextView headerTextView;
    public View cardView;

    public ServiceRequestListHeaderItemViewHolder(View itemView)
    {
        super(itemView);
        // cardView is the row root itself, not a child found by id.
        this.cardView = itemView;
        this.headerTextView = (TextView)itemView.findViewById(R.id.in_stay_request_services_header_text);
    }
}
