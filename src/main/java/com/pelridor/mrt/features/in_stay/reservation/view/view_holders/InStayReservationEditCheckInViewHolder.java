/*
 * Shows fixed title and description texts on the edit check-in tile and exposes its button through
 * getButtonView().
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.draneria.spg.R;

/**
 * View holder for Edit Check In tile. See tile for details.
 */

public class InStayReservationEditCheckInViewHolder extends InStayReservationBaseViewHolder {
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private Button mButton;


    public InStayReservationEditCheckInViewHolder(View root) {
        super(root);
        mTitleTextView = (TextView) root.findViewById(R.id.edit_check_in_title_text_view);
        mDescriptionTextView = (TextView) root.findViewById(R.id.edit_check_in_description_text_view);
        mButton = (Button) root.findViewById(R.id.edit_check_in_button);
    }

    @Override
    public View getButtonView() {
        return mButton;
    }

    /**
     * The tile argument is neither read nor type-checked, so any AmenityTile, null included,
     * yields the same two texts.
     */
    @Override
    public void bind(AmenityTile r) {
        mTitleTextView.setText(R.string.label_reservation_need_to_update);
        mDescriptionTextView.setText(R.string.label_upcoming_reservation_no_problem);
    }
}
