/*
 * Holds the views of one request row, found once when the holder is built so each bind only
 * updates them. The adapter sets title, date and icon, and switches between the bottom divider and
 * the bottom shadow depending on whether the row ends its section.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;

public class ServiceRequestMyRequestsListItemTypeRowItemViewHolder extends ServiceRequestMyRequestsBaseItemViewHolder {

    public View cardView;

    public ImageView itemTypeImageView;
    public TextView itemTypeTextView;
    public TextView itemDateTextView;
    public View bottomDividerView;
    public LinearLayout bottomShadowLinearLayout;

    public ServiceRequestMyRequestsListItemTypeRowItemViewHolder(View v) {
        super(v);
        cardView = v;
        itemTypeImageView = (ImageView) cardView.findViewById(R.id.in_stay_request_services_my_services_item_type_image_view);
        itemTypeTextView = (TextView) cardView.findViewById(R.id.in_stay_request_services_my_services_item_type_text_view);
        itemDateTextView = (TextView) cardView.findViewById(R.id.in_stay_request_services_my_services_date_text_view);
        bottomDividerView = cardView.findViewById(R.id.in_stay_request_services_my_services_bottom_divider);
        // The cast requires the shadow view in the row layout to be a LinearLayout; any other type
        // throws ClassCastException while the holder is built.
        bottomShadowLinearLayout = (LinearLayout) cardView.findViewById(R.id.in_stay_request_services_my_services_list_bottom_shadow);
    }
}
