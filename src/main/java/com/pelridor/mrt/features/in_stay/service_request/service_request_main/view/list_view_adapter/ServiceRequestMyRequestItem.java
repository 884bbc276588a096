/*
 * A row with a label and trip details; its type code is 4. When its card is tapped, the adapter
 * passes this item with the MY_REQUESTS action to the click listener.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;

public class ServiceRequestMyRequestItem extends ServiceRequestItem {
    public final String label;
    public final GetTripBookDetailsResponse tripDetails;

    public ServiceRequestMyRequestItem(String label, GetTripBookDetailsResponse tripDetails) {
        this.label = label;
        this.tripDetails = tripDetails;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
