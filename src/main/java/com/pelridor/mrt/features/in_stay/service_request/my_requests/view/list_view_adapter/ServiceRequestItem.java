package com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter;

/**
 * A request row in my requests screen: its title, issue date and icon (0 for none).
 */
public class ServiceRequestItem extends ServiceRequestMyRequestItem {

    public final String title;

    public final String date;

    public final int imageResId;

    public ServiceRequestItem(final String title, final String date, final int imageResId) {
        this.title = title;
        this.date = date;
        this.imageResId = imageResId;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
