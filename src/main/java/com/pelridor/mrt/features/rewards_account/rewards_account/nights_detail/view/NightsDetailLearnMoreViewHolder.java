/*
 * Holds the learn-more row and forwards taps on its text view to the adapter's item click
 * listener.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class NightsDetailLearnMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private NightsDetailAdapter.ItemClickListener mNightsDetailItemClickListener;

    /**
     * A null listener is allowed; taps then do nothing.
     */
    public NightsDetailLearnMoreViewHolder(View itemView, NightsDetailAdapter.ItemClickListener nightsDetailItemClickListener) {
        super(itemView);
        this.mNightsDetailItemClickListener = nightsDetailItemClickListener;
        TextView textView = (TextView) itemView.findViewById(R.id.nights_detail_list_learnmore_row_text_view);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the learn-more text view has this holder as its click listener, so this is the
            // only case that fires.
            case R.id.nights_detail_list_learnmore_row_text_view:
                if (mNightsDetailItemClickListener != null) {
                    mNightsDetailItemClickListener.onNightsDetailItemClick();
                }
                break;
        }
    }
}
