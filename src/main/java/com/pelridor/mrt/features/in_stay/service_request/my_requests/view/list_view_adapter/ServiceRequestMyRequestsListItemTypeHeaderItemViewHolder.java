/*
 * Holds a header row's root view and text view, found once when the holder is built so binding
 * only sets text; the adapter fills headerTextView from the header item.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * Viewholder for the my request screen header item.
 */
public class ServiceRequestMyRequestsListItemTypeHeaderItemViewHolder extends ServiceRequestMyRequestsBaseItemViewHolder {

    public TextView headerTextView;

    public View cardView;

    public ServiceRequestMyRequestsListItemTypeHeaderItemViewHolder(View v) {
        super(v);
        cardView = v;
        headerTextView = (TextView) cardView.findViewById(R.id.in_stay_request_services_my_services_header_text);
    }
}
