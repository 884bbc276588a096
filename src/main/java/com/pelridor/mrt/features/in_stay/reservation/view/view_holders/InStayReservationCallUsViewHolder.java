/*
 * Sets the title and description of the call-us tile from a CodedTile's numeric code. The button
 * is exposed through getButtonView(), and bind() gives it no text or state.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.CodedTile;
import com.draneria.spg.R;

/**
 * View holder for Call Us tile. See tile for details.
 */

public class InStayReservationCallUsViewHolder extends InStayReservationBaseViewHolder {
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private Button mButton;


    public InStayReservationCallUsViewHolder(View root) {
        super(root);
        mTitleTextView = (TextView) root.findViewById(R.id.call_us_title_text_view);
        mDescriptionTextView = (TextView) root.findViewById(R.id.call_us_description_text_view);
        mButton = (Button) root.findViewById(R.id.call_us_button);
    }

    /**
     * Returns the button found in the constructor, not the whole tile.
     */
    @Override
    public View getButtonView() {
        return mButton;
    }

    /**
     * Input that is not a CodedTile is ignored. Codes 0, 2 and 3 set the same pair of strings,
     * while codes 1 and 4 each set their own. Any other code, such as 5, matches no case, so both
     * text views keep whatever they held before.
     */
    @Override
    public void bind(AmenityTile r) {
        if (r instanceof CodedTile) {

            switch (((CodedTile) r).getCode()) {
                case 0:
                    mTitleTextView.setText(R.string.label_reservation_can_we_get_anything);
                    mDescriptionTextView.setText(R.string.label_reservation_can_we_get_description);
                    break;
                case 1:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_looking_forward);
                    mDescriptionTextView.setText(R.string.label_upcoming_reservation_in_the_meantime_let_us_know);
                    break;
                case 2:
                    mTitleTextView.setText(R.string.label_reservation_can_we_get_anything);
                    mDescriptionTextView.setText(R.string.label_reservation_can_we_get_description);
                    break;
                case 3:
                    mTitleTextView.setText(R.string.label_reservation_can_we_get_anything);
                    mDescriptionTextView.setText(R.string.label_reservation_can_we_get_description);
                    break;
                case 4:
                    mTitleTextView.setText(R.string.label_reservation_thanks_for_staying);
                    mDescriptionTextView.setText(R.string.label_upcoming_reservation_let_us_know_any_help);
                    break;
            }

        }
    }
}
