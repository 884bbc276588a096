/*
 * A list row with three icon visibility flags and a guest service list; its type code 1 selects
 * the icons layout. There, each set flag shows one icon and wires it to its click action, and a
 * cleared flag hides it.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;

import java.util.List;

public class ServiceRequestIconsItem extends ServiceRequestItem {
    public boolean showOptOut;
    public boolean showCall;
    public boolean showChat;
    public List<TripsGuestService> guestServices;

    public ServiceRequestIconsItem(boolean showOptOut, boolean showCall, boolean showChat,  List<TripsGuestService> guestServices){
        this.showOptOut = showOptOut;
        this.showCall = showCall;
        this.showChat = showChat;
        this.guestServices = guestServices;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
