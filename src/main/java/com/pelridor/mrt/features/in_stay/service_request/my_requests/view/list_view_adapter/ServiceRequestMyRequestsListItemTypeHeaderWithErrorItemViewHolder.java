/*
 * Holds the header-with-error row's root view and two text views, found once when the holder is
 * built; on each bind the adapter sets the header text and the error text from the matching item.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class ServiceRequestMyRequestsListItemTypeHeaderWithErrorItemViewHolder extends ServiceRequestMyRequestsBaseItemViewHolder {

    public TextView headerTextView;
    public TextView headerWithErrorTextView;

    public View cardView;

    public ServiceRequestMyRequestsListItemTypeHeaderWithErrorItemViewHolder(View v) {
        super(v);
        cardView = v;
        headerTextView = (TextView) cardView.findViewById(R.id.in_stay_request_services_my_services_error_header_text);
        headerWithErrorTextView = (TextView) cardView.findViewById(R.id.in_stay_request_services_my_services_header_with_error_text);
    }
}
