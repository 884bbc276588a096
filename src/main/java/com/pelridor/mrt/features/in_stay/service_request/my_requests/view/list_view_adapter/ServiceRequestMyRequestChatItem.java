/*
 * Chat row entry; the adapter inflates the chat layout for its view type 4.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

public class ServiceRequestMyRequestChatItem extends ServiceRequestMyRequestItem {

    @Override
    public int getViewType() {
        return 4;
    }
}
