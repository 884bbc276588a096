package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

/**
 * Represents a header with an error message in my request screen.
 */
public class ServiceRequestMyRequestHeaderWithErrorItem extends ServiceRequestMyRequestItem {
    /**
     * Has view type 3. It does not extend ServiceRequestMyRequestHeaderItem, so it does not end a
     * group of request rows.
     */
    public final String headerText;
    public final String errorText;

    public ServiceRequestMyRequestHeaderWithErrorItem(final String headerText, final String errorText) {
        this.headerText = headerText;
        this.errorText = errorText;
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
