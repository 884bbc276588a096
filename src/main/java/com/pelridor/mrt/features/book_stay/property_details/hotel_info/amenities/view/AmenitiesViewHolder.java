/*
 * Binds one amenity row: the title text, a description with hanging indentation, and two divider
 * views whose visibility the adapter sets. setDescription hides the description view when there is
 * no text, so createIndentedText only receives non-empty strings from it.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.view;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * Amenities View holder this is to set the title and description directly from the xm.
 * <p/>
 *
 */
public class AmenitiesViewHolder extends RecyclerView.ViewHolder {
    public TextView mAmenityTitleTextView;
    public TextView mAmenityDescriptionsTextView;
    public View mAmenityDividerView;
    public View mAmenityShadowDividerView;
    private static final int FIRST_LINE_INDENTATION = 10;
    private static final int ADDITIONAL_LINE_INDENTATION = 40;

    public AmenitiesViewHolder(View itemView) {
        super(itemView);
        //Initialize the UI views objects.
        mAmenityTitleTextView = (TextView) itemView.findViewById(R.id.amenities_title_text_view);
        mAmenityDescriptionsTextView = (TextView) itemView.findViewById(R.id.amenities_description_text_view);
        mAmenityDividerView = itemView.findViewById(R.id.amenities_divider_view);
        mAmenityShadowDividerView = itemView.findViewById(R.id.amenities_shadow_divider_view);
    }

    public void setTitle(String title) {
        mAmenityTitleTextView.setText(title);
    }

    public void setDescription(String description) {
        if (description != null && description.length() > 0) {
            SpannableString descriptionSpannableString = createIndentedText(description, FIRST_LINE_INDENTATION, ADDITIONAL_LINE_INDENTATION);
            mAmenityDescriptionsTextView.setText(descriptionSpannableString);
            mAmenityDescriptionsTextView.setVisibility(View.VISIBLE);
        } else {
            mAmenityDescriptionsTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Needs a non-empty string, since it reads the first character. When that character is a dash,
     * every dash in the text is removed, not only the first: "-Free WiFi - lobby" becomes "Free
     * WiFi  lobby".
     */
    public static SpannableString createIndentedText(String description, int firstLineIndentation, int additionalLineIndent) {

        if (String.valueOf(description.charAt(0)).equalsIgnoreCase("-")) {
            description = description.replace("-", "");
        }
        SpannableString descriptionSpannableString = new SpannableString(description);
        // The span covers the whole text, so each paragraph, such as each bulleted entry, gets the
        // same first-line and wrapped-line margins.
        descriptionSpannableString.setSpan(new LeadingMarginSpan.Standard(firstLineIndentation, additionalLineIndent), 0, description.length(), 0);
        return descriptionSpannableString;
    }
}
