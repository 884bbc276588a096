/*
 * A tappable service type row with type code 3 that shows its title. A tap passes this item with
 * REQUEST_SERVICE to the listener.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;

import java.util.List;

public class ServiceRequestTypeRowItem extends ServiceRequestItem {
    public final String title;
    public final List<TripsGuestService> guestServices;

    public ServiceRequestTypeRowItem(String title, List<TripsGuestService> guestServices) {
        this.title = title;
        this.guestServices = guestServices;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
