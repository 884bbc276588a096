/*
 * Sets the check-in tile's title and description from a CheckInEligibleTile's status. For two of
 * the statuses, the tile's check-in time is inserted into a formatted string.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.CheckInEligibleTile;
import com.draneria.spg.R;

/**
 * View holder for Check In tile. See tile for details.
 */

public class InStayReservationCheckInViewHolder extends InStayReservationBaseViewHolder {

    /**
     * Context taken from the root view. It is needed for getString() with format arguments, which
     * the plain setText(int) calls do not use.
     */
    private Context mContext;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private Button mButton;


    public InStayReservationCheckInViewHolder(View root) {
        super(root);
        mContext = root.getContext();
        mTitleTextView = (TextView) root.findViewById(R.id.check_in_title_text_view);
        mDescriptionTextView = (TextView) root.findViewById(R.id.check_in_description_text_view);
        mButton = (Button) root.findViewById(R.id.check_in_button);
    }

    @Override
    public View getButtonView() {
        return mButton;
    }

    @Override
    public void bind(AmenityTile r) {
        if (r instanceof CheckInEligibleTile) {
            CheckInEligibleTile tile = (CheckInEligibleTile) r;
            // Statuses 1 and 2 share a title and differ only in which formatted description
            // receives getCheckInTime(). Status 3 uses fixed texts without the time. Any other
            // status sets neither view.
            switch (tile.getStatus()) {
                case 2:
                    mTitleTextView.setText(R.string.label_reservation_lets_get_you_checked_in);
                    // The check-in time is passed as the single format argument to the resource
                    // string through getString(), which uses the Context captured in the
                    // constructor.
                    mDescriptionTextView.setText(mContext.getString(R.string.label_reservation_check_in_available,
                            tile.getCheckInTime()));
                    break;
                case 1:
                    mTitleTextView.setText(R.string.label_reservation_lets_get_you_checked_in);
                    mDescriptionTextView.setText(mContext.getString(R.string.label_reservation_check_in_available_today,
                            tile.getCheckInTime()));
                    break;
                case 3:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_now_later);
                    mDescriptionTextView.setText(R.string.label_upcoming_reservation_mobile_check_in_faster);
                    break;
            }
        }
    }
}
