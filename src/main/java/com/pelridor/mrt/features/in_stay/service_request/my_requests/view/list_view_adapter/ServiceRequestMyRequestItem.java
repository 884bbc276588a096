package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

/**
 * Base class representing all possible items in my requests screen.
 */
public abstract class ServiceRequestMyRequestItem {
    /**
     * View type used by the adapter to pick the item's layout.
     */
    public abstract int getViewType();
}
