/*
 * Holds the label, checkbox and divider of one filter checkbox row. The checkbox and divider are
 * public so the adapter can set the checkbox's tag and click listener and the divider's visibility
 * directly.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelridor.mrt.features.book_stay.property_details.ers_filter.data.Amenity;
import com.draneria.spg.R;

public class ERSFiltersBodyItemViewHolder extends RecyclerView.ViewHolder {

    private TextView mDescriptionTextView;

    public CheckBox mCheckBox;
    public View dividerView;

    public ERSFiltersBodyItemViewHolder(View itemView) {
        super(itemView);

        mDescriptionTextView = itemView.findViewById(R.id.ers_filter_name_text);
        mCheckBox = itemView.findViewById(R.id.ers_filter_checkbox);
        dividerView = itemView.findViewById(R.id.ers_filter_divider);
    }

    /**
     * Shows the amenity's group as the label and copies its selected flag into the checkbox, so a
     * recycled row shows its new amenity's state.
     */
    public void bindData(Amenity amenity) {
        mDescriptionTextView.setText(amenity.getGroup());
        mCheckBox.setChecked(amenity.isSelected());
    }
}
