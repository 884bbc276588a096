/*
 * Holds the text view of one section header row. The adapter resolves the fitness or swimming
 * title from the item's category and passes the finished string to bindData.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class FitnessRecreationAndSwimmingHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView mHeaderTextView;

    public FitnessRecreationAndSwimmingHeaderViewHolder(View itemView) {
        super(itemView);
        mHeaderTextView = itemView.findViewById(R.id.property_landing_page_recycler_view_header_text_view);
    }

    public void bindData(final String header) {
        mHeaderTextView.setText(header);
    }
}
