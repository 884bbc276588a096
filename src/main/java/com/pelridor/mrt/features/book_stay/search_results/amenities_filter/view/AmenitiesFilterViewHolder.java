/*
 * Finds the views of one amenity row once, so the adapter can bind the icon, name, checkbox,
 * pet-policy text and two dividers without searching the layout again on each bind.
 */
package com.pelridor.mrt.features.book_stay.search_results.amenities_filter.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * This is the view holder class for the amenity filter list items
 */
public class AmenitiesFilterViewHolder extends RecyclerView.ViewHolder
{
    public View mView;
    public ImageView mAmenityFilterImageView;
    public CheckBox mAmenityFilterCheckBox;
    /**
     * The adapter shows this only for a checked pet-friendly row and hides it otherwise.
     */
    public TextView mAmenityPetPolicyTextView;
    /**
     * The adapter shows this on every row except the last, where dividerShadowLine is shown
     * instead.
     */
    public View dividerLine;
    public TextView mAmenityNameText;
    public View dividerShadowLine;

    public AmenitiesFilterViewHolder(View itemView) {
        super(itemView);
        mAmenityFilterImageView = (ImageView) itemView.findViewById(R.id.amenity_image_view);
        mAmenityFilterCheckBox = (CheckBox) itemView.findViewById(R.id.amenity_checkbox);
        mAmenityPetPolicyTextView = (TextView) itemView.findViewById(R.id.amenity_name_desc);
        dividerLine = (View) itemView.findViewById(R.id.amenities_filter_divider);
        mAmenityNameText= (TextView) itemView.findViewById(R.id.amenity_name_text);
        dividerShadowLine = (View) itemView.findViewById(R.id.amenities_filter_shadow_divider_view);
    }
}
