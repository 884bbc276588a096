/*
 * Fills the go-keyless mobile key tile with a local key image and fixed title, description, header
 * and button texts whenever it is bound to a ScheduleTile.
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

public class InStayReservationGoKeylessViewHolder extends InStayReservationBaseViewHolder {

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mHeaderTextView;
    private PicassoImageView mImageView;
    private Button mButton;

    public InStayReservationGoKeylessViewHolder(View root) {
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
        // The tile is only type-checked and none of its fields are read, so every ScheduleTile
        // yields the same content. Other tile types leave the views unchanged.
        if (r instanceof ScheduleTile) {
            mImageView.setPlaceholderDrawable(R.drawable.ic_gray_loading);
            // The image is a local drawable obtained through ContextCompat, resolved against the
            // item view's context.
            mImageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.active_stay_tile_key));

            mTitleTextView.setText(R.string.mobile_key_go_keyless_title);
            mDescriptionTextView.setText(R.string.mobile_key_go_keyless_description);
            mHeaderTextView.setText(R.string.mobile_key_header);
            mButton.setText(R.string.mobile_key_go_keyless_button);
            // Visibility is set on each bind, so the button is shown even if the view had been
            // hidden before.
            mButton.setVisibility(View.VISIBLE);
        }
    }
}
