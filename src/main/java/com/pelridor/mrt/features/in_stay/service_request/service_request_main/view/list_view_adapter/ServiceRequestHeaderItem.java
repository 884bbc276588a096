/*
 * A list row holding a section heading; its type code 2 makes the adapter inflate the header
 * layout.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

public class ServiceRequestHeaderItem extends ServiceRequestItem {
    public final String title;

    public ServiceRequestHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
