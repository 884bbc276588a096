/*
 * Fills the key-requested mobile key tile with the local key image and fixed title, description
 * and header texts. Like the physical check-in holder, it binds no button.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.draneria.spg.R;

public class InStayReservationKeyRequestedViewHolder extends InStayReservationBaseViewHolder {

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mHeaderTextView;
    private PicassoImageView mImageView;

    public InStayReservationKeyRequestedViewHolder(View root) {
        super(root);
        mTitleTextView = (TextView) root.findViewById(R.id.mobile_key_title_text_view);
        mDescriptionTextView = (TextView) root.findViewById(R.id.mobile_key_description_text_view);
        mHeaderTextView = (TextView) root.findViewById(R.id.mobile_key_header_text_view);
        mImageView = (PicassoImageView) root.findViewById(R.id.mobile_key_image_view);
    }

    /**
     * Returns null, since this holder finds no button view in its layout.
     */
    @Override
    public View getButtonView() {
        return null;
    }

    /**
     * The tile argument is neither read nor checked, so any input, null included, produces the
     * same image and texts.
     */
    @Override
    public void bind(AmenityTile r) {
        mImageView.setPlaceholderDrawable(R.drawable.ic_gray_loading);
        mImageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.active_stay_tile_key));

        mTitleTextView.setText(R.string.mobile_key_requested_title);
        mDescriptionTextView.setText(R.string.mobile_key_requested_description);
        mHeaderTextView.setText(R.string.mobile_key_header);
    }
}
