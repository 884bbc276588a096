/*
 * Binds the key-download retry tile. For a ScheduleTile it sets the local key image, then picks
 * first- or second-retry title, description and button texts from getPosition(). Finally it sets
 * the shared header and shows the button.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.ScheduleTile;
import com.draneria.spg.R;

/**
 * Mobile key tile offering a retry of the key download, with texts chosen by the tile's
 * getPosition().
 */
public class InStayReservationKeyDownloadViewHolder extends InStayReservationBaseViewHolder {

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mHeaderTextView;
    private PicassoImageView mImageView;
    private Button mButton;

    public InStayReservationKeyDownloadViewHolder(View root) {
        super(root);
        mTitleTextView = (TextView) root.findViewById(R.id.mobile_key_title_text_view);
        mDescriptionTextView = (TextView) root.findViewById(R.id.mobile_key_description_text_view);
        mHeaderTextView = (TextView) root.findViewById(R.id.mobile_key_header_text_view);
        mImageView = (PicassoImageView) root.findViewById(R.id.mobile_key_image_view);
        mButton = (Button) root.findViewById(R.id.mobile_key_button);
    }

    @Override
    public View getButtonView() {
        return mButton;
    }

    @Override
    public void bind(AmenityTile r) {
        // Any other tile type is ignored and leaves the views unchanged.
        if (r instanceof ScheduleTile) {
            ScheduleTile goKeyLessTile = (ScheduleTile) r;
            mImageView.setPlaceholderDrawable(R.drawable.ic_gray_loading);
            mImageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.active_stay_tile_key));

            // Values 0 and 1 show the first-retry texts, anything else the second-retry texts
            if (goKeyLessTile.getPosition() == 0 || goKeyLessTile.getPosition() == 1){
                // For example, positions 0 and 1 reach this branch, while position 2 or a negative
                // value such as -1 takes the else branch.
                mTitleTextView.setText(R.string.mobile_key_download_first_retry_tile_title);
                mDescriptionTextView.setText(R.string.mobile_key_download_first_retry_tile_description);
                mButton.setText(R.string.mobile_key_download_retry_tile_button);
            } else {
                mTitleTextView.setText(R.string.mobile_key_download_second_retry_tile_title);
                mDescriptionTextView.setText(R.string.mobile_key_download_second_retry_tile_description);
                // The second-retry button uses its own label resource, not the retry label shared
                // by positions 0 and 1.
                mButton.setText(R.string.mobile_key_download_second_retry_tile_button);
            }

            // Header and visibility are the same for both branches, so they are set once after the
            // choice. The visibility call shows the button even if it had been hidden.
            mHeaderTextView.setText(R.string.mobile_key_header);
            mButton.setVisibility(View.VISIBLE);
        }
    }
}
