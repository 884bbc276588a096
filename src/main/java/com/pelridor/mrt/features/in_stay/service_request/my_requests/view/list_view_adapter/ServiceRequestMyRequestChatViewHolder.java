/*
 * Holds the chat row's root view and icon; the adapter tints the icon according to its
 * new-messages flag and tags the root view so clicks can be handled.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

import android.view.View;
import android.widget.ImageView;

import com.draneria.spg.R;

/**
 * Viewholder for the my request chat item.
 */
public class ServiceRequestMyRequestChatViewHolder extends ServiceRequestMyRequestsBaseItemViewHolder {

    public View cardView;
    public ImageView chatIcon;

    public ServiceRequestMyRequestChatViewHolder(View v) {
        super(v);
        cardView = v;
        chatIcon = (ImageView) cardView.findViewById(R.id.in_stay_request_services_my_services_item_chat_image_view);
    }
}
