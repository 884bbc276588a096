/*
 * Caches the row root and three icon slots, opt-out, chat and call, each held as a container
 * ViewGroup plus its ImageView. All six children are found once by id in the constructor, so
 * binding code can reach every slot without more lookups.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneria.spg.R;

public class ServiceRequestListRequestIconsItemViewHolder extends ServiceRequestsItemViewHolder
{

    public View cardView;

    /**
     * Each slot keeps its container apart from its image, so callers can act on the whole slot or
     * only on the icon.
     */
    public ViewGroup optOutIconLayout;
    public ImageView optOutIconImageView;

    public ViewGroup chatWithUsIconLayout;
    public ImageView chatWithUsIconImageView;

    public ViewGroup callIconLayout;
    public ImageView callIconImageView;

    public ServiceRequestListRequestIconsItemViewHolder(View itemView)
    {
        super(itemView);
        this.cardView = itemView;

        // These casts need the layout to declare the ids as ViewGroup and ImageView types; any
        // other type throws ClassCastException when the holder is built.
        this.optOutIconLayout = (ViewGroup) itemView.findViewById(R.id.in_stay_service_requests_optout_icon_layout);
        this.optOutIconImageView = (ImageView)itemView.findViewById(R.id.in_stay_service_requests_optout_icon);

        this.chatWithUsIconLayout = (ViewGroup) itemView.findViewById(R.id.in_stay_service_requests_chat_icon_layout);
        this.chatWithUsIconImageView = (ImageView) itemView.findViewById(R.id.in_stay_service_requests_chat_icon);

        this.callIconLayout = (ViewGroup) itemView.findViewById(R.id.in_stay_service_requests_call_icon_layout);
        this.callIconImageView = (ImageView) itemView.findViewById(R.id.in_stay_service_requests_call_icon);
    }
}
