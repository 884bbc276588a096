/*
 * A data-free row with type code 5. The row before it counts as last in its group.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

public class ServiceRequestUnavailableItem extends ServiceRequestItem {
    @Override
    public int getItemType() {
        return 5;
    }
}
