/*
 * Holds the label and checkbox of a filter row that shows an attribute name. It also keeps the
 * context and filter view passed in by its creator. The holder registers itself as the checkbox's
 * click listener once, when it is built, rather than on each bind. The item view must contain the
 * checkbox id, because setting the listener on a missing view fails.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelridor.mrt.features.book_stay.property_details.ers_filter.ERSFilterContract;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.data.AttributeName;
import com.draneria.spg.R;

public class ERSFiltersBodyItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;
    private TextView mDescriptionTextView;

    public CheckBox mCheckBox;
    private ERSFilterContract.View mView;

    /**
     * The context and the filter view are only stored here, and the label and checkbox are looked
     * up once per holder.
     */
    public ERSFiltersBodyItemViewHolder(Context context, ERSFilterContract.View view, View itemView) {
        super(itemView);

        mContext = context;
        mView = view;
        mDescriptionTextView = itemView.findViewById(R.id.ers_filter_name_text);
        mCheckBox = itemView.findViewById(R.id.ers_filter_checkbox);
        // The listener is set once per holder, so it lasts through every later bind of this
        // holder.
        mCheckBox.setOnClickListener(this);
    }

    /**
     * Binds the name text and clears the checkbox: an attribute name carries no selection, so a
     * recycled row must not keep the check of the row it showed before.
     */
    public void bindData(AttributeName attributeName) {
        mDescriptionTextView.setText(attributeName.getName());
        mCheckBox.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ers_filter_checkbox:
                break;
        }
    }
}
