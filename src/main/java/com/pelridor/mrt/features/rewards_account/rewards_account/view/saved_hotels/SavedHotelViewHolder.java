/*
 * Caches the image and name views of an inflated saved hotel row so binding needs no repeated
 * lookups; hotelView keeps the row root, which carries the click tags and listener.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.draneria.spg.R;

public class SavedHotelViewHolder extends RecyclerView.ViewHolder {

    public View hotelView;
    public PicassoImageView hotelImageImageView;
    public TextView hotelNameTextView;

    public SavedHotelViewHolder(final View view) {
        super(view);

        hotelView = view;
        hotelImageImageView = (PicassoImageView) view.findViewById(R.id.hotel_image_image_view);
        hotelNameTextView = (TextView) view.findViewById(R.id.hotel_name_text_view);

    }
}
