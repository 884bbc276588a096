/*
 * Caches the root of a my-services row and three of its child views, each found once by id, so
 * binding code can reach them directly.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draneria.spg.R;

public class ServiceRequestListItemMyRequestItemViewHolder extends ServiceRequestsItemViewHolder
{

    public View cardView;

    public ImageView asteriskImageView;

    public View bottomLineSeparator;

    public LinearLayout bottomShadowSeparator;

    public ServiceRequestListItemMyRequestItemViewHolder(View itemView)
    {
        super(itemView);
        this.cardView = itemView;
        this.asteriskImageView = (ImageView)itemView.findViewById(R.id.in_stay_request_services_my_services_item_row_asterisk_image_view);
        // The line separator stays a plain View, but the shadow is cast to LinearLayout, so the
        // layout must declare that id as a LinearLayout or building the holder throws
        // ClassCastException.
        this.bottomLineSeparator = itemView.findViewById(R.id.in_stay_request_services_my_services_separator);
        this.bottomShadowSeparator = (LinearLayout) itemView.findViewById(R.id.in_stay_request_services_my_services_bottom_shadow);
    }
}
