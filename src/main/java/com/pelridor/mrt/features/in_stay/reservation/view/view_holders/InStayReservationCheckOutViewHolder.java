/*
 * Chooses the check-out tile's title and description from a CheckOutEligibleTile's status, its
 * check-out date and late check-out time, a runtime feature flag and compile-time BuildFlags.
 * bind() reads the feature flag once per call. Each status case then picks a title and a
 * description resource and fills the description with the date and/or time. The button found in
 * the constructor is returned by getButtonView() and is not changed by bind().
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.CheckOutEligibleTile;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * View holder for Checked Out tile. See tile for details.
 */
public class InStayReservationCheckOutViewHolder extends InStayReservationBaseViewHolder {

    private Context mContext;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private Button mButton;


    public InStayReservationCheckOutViewHolder(View root) {
        super(root);
        mContext = root.getContext();
        mTitleTextView = (TextView) root.findViewById(R.id.check_out_title_text_view);
        mDescriptionTextView = (TextView) root.findViewById(R.id.check_out_description_text_view);
        mButton = (Button) root.findViewById(R.id.check_out_button);
    }

    @Override
    public View getButtonView() {
        return mButton;
    }

    @Override
    public void bind(AmenityTile r) {
        if (r instanceof CheckOutEligibleTile) {
            CheckOutEligibleTile tile = (CheckOutEligibleTile) r;
            // Looked up through the application singleton before the switch, so it is fetched even
            // for statuses 0, 1, 5 and 7, which do not use it.
            boolean isTbopEnabled = MainApplication.getInstance().getFeatureFlagManager().isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD");
            // Statuses outside 0 to 7 match no case and set neither view.
            switch (tile.getStatus()) {
                case 0:
                    mTitleTextView.setText(R.string.label_reservation_thanks_for_staying);
                    // isEmpty covers both null and "". In that case the same description resource
                    // is set by id with no format argument; otherwise the date fills it through
                    // getString().
                    if (StringUtils.isEmpty(tile.getCheckOutDate())) {
                        mDescriptionTextView.setText(R.string.label_reservation_thanks_for_staying_desc);
                    } else {
                        mDescriptionTextView.setText(mContext.getString(R.string.label_reservation_thanks_for_staying_desc,
                                tile.getCheckOutDate()));
                    }
                    break;
                case 1:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_youre_good_to_go);
                    mDescriptionTextView.setText(R.string.label_upcoming_reservation_check_out_available);
                    break;
                case 2:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_great_to_have);
                    // With the flag on, the choice also depends on BuildFlags. Strict mode or
                    // certificate pinning selects the date-only _fosse_3bop resource; otherwise
                    // the debug-menu flag selects the _non_fosse resource with date and late
                    // check-out time. With the flag off, the date-only _fosse resource is used.
                    if (isTbopEnabled) {
                        if (BuildFlags.enableStrictMode || BuildFlags.enableCertificatePinning) {
                            mDescriptionTextView.setText(mContext.getString(R.string.label_upcoming_reservation_late_check_out_fosse_3bop,
                                    tile.getCheckOutDate()));
                        } else if (BuildFlags.enableDebugMenu) {
                            mDescriptionTextView.setText(mContext.getString(R.string.label_upcoming_reservation_late_check_out_non_fosse,
                                    tile.getCheckOutDate(), tile.getLateCheckOutTime()));
                        }
                    } else {
                        mDescriptionTextView.setText(mContext.getString(R.string.label_upcoming_reservation_late_check_out_fosse,
                                tile.getCheckOutDate()));
                    }
                    break;
                case 3:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_great_to_have);
                    if (isTbopEnabled) {
                        // The resource text is fetched first and then formatted with
                        // String.format, which uses the default locale, rather than through
                        // getString(id, args). The date comes first, then the late check-out time.
                        mDescriptionTextView.setText(String.format(mContext.getString(R.string.label_upcoming_reservation_late_check_out_non_fosse_3bop),
                                tile.getCheckOutDate(), tile.getLateCheckOutTime()));
                    } else {
                        mDescriptionTextView.setText(String.format(mContext.getString(R.string.label_upcoming_reservation_late_check_out_non_fosse),
                                tile.getCheckOutDate(), tile.getLateCheckOutTime()));
                    }
                    break;
                case 4:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_great_to_have);
                    // The confirmation without a time is shown only when the flag and at least one
                    // of the two BuildFlags hold. For example, flag on with neither build flag set
                    // still shows the version carrying getLateCheckOutTime().
                    if (isTbopEnabled && (BuildFlags.enableStrictMode || BuildFlags.enableCertificatePinning)) {
                        mDescriptionTextView.setText(mContext.getString(R.string.label_upcoming_reservation_lco_confirmation_3bop));
                    } else {
                        mDescriptionTextView.setText(mContext.getString(R.string.label_upcoming_reservation_lco_confirmation, tile.getLateCheckOutTime()));
                    }
                    break;
                // Status 5 shows the timed confirmation whatever the flags are.
                case 5:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_great_to_have);
                    mDescriptionTextView.setText(mContext.getString(R.string.label_upcoming_reservation_lco_confirmation, tile.getLateCheckOutTime()));
                    break;
                // Statuses 6 and 7 share the title and put the check-out date in the description.
                // Only status 6 switches to the _3bop resource when the flag is on.
                case 6:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_great_to_have);
                    if (isTbopEnabled) {
                        mDescriptionTextView.setText(mContext.getString(R.string.label_reservation_thanks_for_staying_desc_no_lco_elite_3bop,
                                tile.getCheckOutDate()));
                    } else {
                        mDescriptionTextView.setText(mContext.getString(R.string.label_reservation_thanks_for_staying_desc_no_lco_elite,
                                tile.getCheckOutDate()));
                    }
                    break;
                case 7:
                    mTitleTextView.setText(R.string.label_upcoming_reservation_great_to_have);
                    mDescriptionTextView.setText(mContext.getString(R.string.label_reservation_thanks_for_staying_desc_no_lco_non_rewards_properties,
                            tile.getCheckOutDate()));
                    break;
            }
        }
    }
}
