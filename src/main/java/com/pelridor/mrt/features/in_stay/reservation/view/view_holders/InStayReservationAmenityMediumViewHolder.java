/*
 * Binds an AmenityItemWithCount tile to the medium amenity layout, following the same steps as the
 * large holder. bind maps type 20 or 21 to string resources. populateTile loads the image from the
 * tile's URL, sets the title and link from resources, and takes the description from the tile when
 * it is non-empty. The label resource is written back onto the tile, and any other class or type
 * leaves both the views and the tile untouched.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityItemWithCount;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class InStayReservationAmenityMediumViewHolder extends InStayReservationBaseViewHolder {
    private Picasso mPicasso;

    /**
     * Returned by getButtonView, so the whole tile is the view reported as the button.
     */
    private View mView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mLinkTextView;
    private PicassoImageView mImageView;

    public InStayReservationAmenityMediumViewHolder(View view, Picasso picasso) {
        super(view);
        mView = view;
        mTitleTextView = (TextView) view.findViewById(R.id.amenity_medium_title_text_view);
        mDescriptionTextView = (TextView) view.findViewById(R.id.amenity_medium_description_text_view);
        mLinkTextView = (TextView) view.findViewById(R.id.amenity_medium_link_text_view);
        mImageView = (PicassoImageView) view.findViewById(R.id.amenity_medium_image_view);
        mPicasso = picasso;
    }

    @Override
    public View getButtonView() {
        return mView;
    }

    @Override
    public void bind(AmenityTile amenityTile) {
        if (amenityTile instanceof AmenityItemWithCount) {
            AmenityItemWithCount amenityItemWithCountTile = (AmenityItemWithCount) amenityTile;
            switch ( amenityItemWithCountTile.getType()) {
                // In both cases the label and the title share one string resource.
                case 20:
                    populateTile(amenityItemWithCountTile,
                            R.string.hotel_info_ritz_kids,
                            R.string.hotel_info_ritz_kids,
                            R.string.hotel_info_ritz_kids_description,
                            R.string.hotel_info_ritz_kids_link);
                    break;
                case 21:
                    populateTile(amenityItemWithCountTile,
                            R.string.hotel_info_events,
                            R.string.hotel_info_events,
                            R.string.hotel_info_events_description,
                            R.string.hotel_info_events_link);
                    break;
            }
        }
    }

    /**
     * The image request has no empty-URL check; whatever getImageUrl returns is passed to the
     * loader, with a gray loading placeholder.
     */
    private void populateTile(AmenityItemWithCount amenityItemWithCountTile,
                              @StringRes int labelResId,
                              @StringRes int titleTextId,
                              @StringRes int overviewDescriptionResId,
                              @StringRes int linkTextResId) {
        amenityItemWithCountTile.setLabelResId(labelResId);
        mImageView.setPlaceholderDrawable(R.drawable.ic_gray_loading);
        // The size arguments are the view's current width and height, which are 0 before the first
        // layout.
        mImageView.setImageUrlToLoadOnLayout(mPicasso, amenityItemWithCountTile.getImageUrl(), mImageView.getWidth(), mImageView.getHeight(),  ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
        mTitleTextView.setText(titleTextId);

        // Example: type 21 with an empty description shows hotel_info_events_description, and a
        // non-empty description replaces it.
        if (StringUtils.isEmpty(amenityItemWithCountTile.getDescription())) {
            mDescriptionTextView.setText(overviewDescriptionResId);
        } else {
            mDescriptionTextView.setText(amenityItemWithCountTile.getDescription());
        }

        // Link text never comes from the tile.
        mLinkTextView.setText(linkTextResId);
    }
}
