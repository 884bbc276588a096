/*
 * Caches the root, the type label and two bottom views of an item-type row, each found once by id
 * when the holder is built.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class ServiceRequestListItemTypeRowItemViewHolder extends ServiceRequestsItemViewHolder
{

    public View cardView;

    public TextView itemTypeTextView;

    public View bottomDividerView;

    public View bottomShadowView;

    public ServiceRequestListItemTypeRowItemViewHolder(View itemView)
    {
        super(itemView);
        this.cardView = itemView;
        this.itemTypeTextView = (TextView)itemView.findViewById(R.id.in_stay_request_services_item_type_text);
        // Divider and shadow are kept as plain Views with no cast, so any view type works; a
        // missing id leaves the field null.
        this.bottomDividerView = itemView.findViewById(R.id.in_stay_request_services_bottom_divider);
        this.bottomShadowView = itemView.findViewById(R.id.in_stay_request_services_bottom_shadow);
    }
}
