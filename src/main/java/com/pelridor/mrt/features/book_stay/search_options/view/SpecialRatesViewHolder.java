/*
 * Holds the views of one special-rate row, looked up once from the inflated layout so the adapter
 * can rebind them without searching again. The fields are public and written directly by
 * SpecialRatesAdapter.
 */
package com.pelridor.mrt.features.book_stay.search_options.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelridor.mrt.ui.common.font.FontableCheckBox;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

public class SpecialRatesViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    public ImageView mGripImageView;
    public ImageView mDeleteImageView;
    public FontableCheckBox mSpecialRateCheckBox;
    public FontableTextView mSpecialRateDescription;
    public ViewGroup mSpecialRateDescriptionLayout;
    public View dividerLine;

    public SpecialRatesViewHolder(View v) {
        super(v);
        mView = v;
        // findViewById returns null for an id missing from the layout, and the adapter uses these
        // fields without null checks, so the row layout must contain every id looked up here.
        mDeleteImageView = v.findViewById(R.id.search_option_delete_ratetype_imageview);
        mSpecialRateCheckBox = v.findViewById(R.id.search_option_checkbox);
        mSpecialRateDescription = v.findViewById(R.id.search_option_description);
        mSpecialRateDescriptionLayout = v.findViewById(R.id.search_option_description_layout);
        mGripImageView = v.findViewById(R.id.search_option_grip_image_view);
        dividerLine = v.findViewById(R.id.search_option_rate_type_separating_line);
    }
}
