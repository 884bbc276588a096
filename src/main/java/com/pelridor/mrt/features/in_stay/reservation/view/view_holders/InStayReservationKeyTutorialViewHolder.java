/*
 * Fills the mobile-key tutorial tile in the in-stay reservation list with fixed text and images.
 * The constructor looks up the title, description, header, image and button views once. bind then
 * sets them from string and drawable resources without reading the tile it receives. getButtonView
 * returns the same button that bind makes visible.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.draneria.spg.R;

public class InStayReservationKeyTutorialViewHolder extends InStayReservationBaseViewHolder {

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mHeaderTextView;
    private PicassoImageView mImageView;
    private Button mButton;

    public InStayReservationKeyTutorialViewHolder(View mobileKeyTutorialTileItemView) {
        super(mobileKeyTutorialTileItemView);

        mTitleTextView = (TextView) mobileKeyTutorialTileItemView.findViewById(R.id.mobile_key_title_text_view);
        mDescriptionTextView = (TextView) mobileKeyTutorialTileItemView.findViewById(R.id.mobile_key_description_text_view);
        mHeaderTextView = (TextView) mobileKeyTutorialTileItemView.findViewById(R.id.mobile_key_header_text_view);
        mImageView = (PicassoImageView) mobileKeyTutorialTileItemView.findViewById(R.id.mobile_key_image_view);

        mButton = (Button) mobileKeyTutorialTileItemView.findViewById(R.id.mobile_key_button);
    }

    @Override
    public View getButtonView() {
        return mButton;
    }

    @Override
    public void bind(final AmenityTile tile) {

        // The placeholder is set before the image so the loading drawable is in place first.
        mImageView.setPlaceholderDrawable(R.drawable.ic_gray_loading);
        // The image comes from a local drawable resource, not a loaded URL, so every bind shows
        // the same key picture.
        mImageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.active_stay_tile_key));

        mTitleTextView.setText(R.string.mobile_key_learn_more_title);
        mDescriptionTextView.setText(R.string.mobile_key_learn_more_description);
        mHeaderTextView.setText(R.string.mobile_key_header);
        mButton.setText(R.string.mobile_key_learn_more);
        // Visibility is forced on each bind rather than left to the layout's initial state.
        mButton.setVisibility(View.VISIBLE);
    }
}
