/*
 * Fills the request-service tile when it is given a ToggleTile. The tile's integer code picks one
 * of several title and description string pairs, and its enabled flag shows or hides an asterisk
 * view. Any other tile type leaves every view unchanged. The button is only looked up and returned
 * through getButtonView; bind never changes it.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.ToggleTile;
import com.draneria.spg.R;

public class InStayReservationRequestServiceViewHolder extends InStayReservationBaseViewHolder {

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private Button mButton;
    private View mAsteriskView;

    public InStayReservationRequestServiceViewHolder(View requestServiceTileItemView) {
        super(requestServiceTileItemView);
        mTitleTextView = (TextView) requestServiceTileItemView.findViewById(R.id.request_service_title_text_view);
        mDescriptionTextView = (TextView) requestServiceTileItemView.findViewById(R.id.request_service_description_text_view);
        mButton = (Button) requestServiceTileItemView.findViewById(R.id.request_service_button);
        // The asterisk is kept as a plain View because only its visibility is ever changed.
        mAsteriskView = requestServiceTileItemView.findViewById(R.id.request_service_asterisk_image_view);
    }

    @Override
    public View getButtonView() {
        return mButton;
    }

    @Override
    public void bind(final AmenityTile tile) {

        if (tile instanceof ToggleTile) {
            ToggleTile toggleTile = (ToggleTile) tile;

            // Codes 0, 3 and 4 share one text pair, 1 and 2 use the looking-forward wording, and 5
            // uses the thank-you wording. A code outside 0 to 5 sets no text, so the views keep
            // whatever a previous bind left in them.
            switch (toggleTile.getCode()) {
                case 0:
                    mTitleTextView.setText(R.string.label_reservation_can_we_get_anything);
                    mDescriptionTextView.setText(R.string.label_reservation_can_we_get_description);
                    break;
                case 1:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_looking_forward);
                    mDescriptionTextView.setText(R.string.label_upcoming_reservation_in_the_meantime_let_us_know);
                    break;
                case 2:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_in_the_meantime);
                    mDescriptionTextView.setText(R.string.label_upcoming_reservation_let_us_know_prepare_stay);
                    break;
                case 3:
                case 4:
                    mTitleTextView.setText(R.string.label_reservation_can_we_get_anything);
                    mDescriptionTextView.setText(R.string.label_reservation_can_we_get_description);
                    break;
                case 5:
                    mTitleTextView.setText(R.string.label_reservation_thanks_for_staying);
                    mDescriptionTextView.setText(R.string.label_upcoming_reservation_let_us_know_any_help);
                    break;
            }

            // Both branches set the asterisk, so its state never carries over from an earlier
            // tile. GONE frees its layout space instead of leaving a blank.
            if (toggleTile.isEnabled()) {
                mAsteriskView.setVisibility(View.VISIBLE);
            } else {
                mAsteriskView.setVisibility(View.GONE);
            }
        }
    }
}
