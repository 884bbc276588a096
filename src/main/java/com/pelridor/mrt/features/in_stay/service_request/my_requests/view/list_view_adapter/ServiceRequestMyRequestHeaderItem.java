/*
 * Section header entry with fixed text, shown through the view type 1 layout; a following header
 * marks the request row before it as the last one.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

/**
 * Represents header item in my requests screen.
 */
public class ServiceRequestMyRequestHeaderItem extends ServiceRequestMyRequestItem {
    public final String headerText;

    public ServiceRequestMyRequestHeaderItem(final String headerText) {
        this.headerText = headerText;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
