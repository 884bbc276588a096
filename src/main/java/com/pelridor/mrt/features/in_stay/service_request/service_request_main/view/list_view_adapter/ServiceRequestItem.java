/*
 * Base for all list rows; the type code picks each layout.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

public abstract class ServiceRequestItem {
    public abstract int getItemType();
}
