/*
 * Binds a LargeAmenityTile to the large amenity layout, which has an image, a title, a description
 * and link text. bind maps tile types 30 to 35 to string resources, and populateTile applies them.
 * Only the description can come from the tile; the title and link always come from resources. The
 * image is always requested from the tile's URL with a gray loading placeholder, and the label
 * resource is written back onto the tile.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.LargeAmenityTile;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class InStayReservationAmenityLargeViewHolder extends InStayReservationBaseViewHolder {
    private Picasso mPicasso;

    /**
     * Root view; getButtonView returns it, so the whole tile is the view reported as the button.
     */
    private View mView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mLinkTextView;
    private PicassoImageView mImageView;

    public InStayReservationAmenityLargeViewHolder(View view, Picasso picasso) {
        super(view);
        mView = view;
        mTitleTextView = (TextView) view.findViewById(R.id.amenity_large_title_text_view);
        mDescriptionTextView = (TextView) view.findViewById(R.id.amenity_large_description_text_view);
        mLinkTextView = (TextView) view.findViewById(R.id.amenity_large_link_text_view);
        mImageView = (PicassoImageView) view.findViewById(R.id.amenity_large_image_view);
        mPicasso = picasso;
    }

    @Override
    public View getButtonView() {
        return mView;
    }

    @Override
    public void bind(AmenityTile amenityTile) {
        // Tiles of other classes, and types outside 30 to 35, leave the views and the tile
        // unchanged.
        if (amenityTile instanceof LargeAmenityTile) {
            LargeAmenityTile largeAmenityTile = (LargeAmenityTile) amenityTile;
            switch ( largeAmenityTile.getType()) {
                case 30:
                    populateTile(largeAmenityTile,
                            R.string.hotel_info_activities,
                            R.string.hotel_info_activities,
                            R.string.hotel_info_activities_description,
                            R.string.hotel_info_activities_link);
                    break;
                case 31:
                    populateTile(largeAmenityTile,
                            R.string.hotel_info_golf,
                            R.string.hotel_info_golf,
                            R.string.hotel_info_golf_description,
                            R.string.hotel_info_golf_link);
                    break;

                case 32:
                    populateTile(largeAmenityTile,
                            R.string.hotel_info_beach,
                            R.string.hotel_info_beach,
                            R.string.hotel_info_beach_description,
                            R.string.hotel_info_beach_link);
                    break;
                case 33:
                    populateTile(largeAmenityTile,
                            R.string.hotel_info_tennis,
                            R.string.hotel_info_tennis,
                            R.string.hotel_info_tennis_description,
                            R.string.hotel_info_tennis_link);
                    break;
                // Type 34 is the only case whose title resource differs from its label: it uses
                // the fitness title string.
                case 34:
                    populateTile(largeAmenityTile,
                            R.string.hotel_info_fitness,
                            R.string.hotel_info_fitness_title,
                            R.string.hotel_info_fitness_description,
                            R.string.hotel_info_fitness_link);
                    break;
                case 35:
                    populateTile(largeAmenityTile,
                            R.string.hotel_info_casino,
                            R.string.hotel_info_casino,
                            R.string.hotel_info_casino_description,
                            R.string.hotel_info_casino_link);
                    break;
            }
        }
    }

    /**
     * There is no empty-URL check and no error drawable here: whatever the tile's image URL holds
     * goes straight to the loader.
     */
    private void populateTile(LargeAmenityTile largeAmenityTile,
                              @StringRes int labelResId,
                              @StringRes int titleTextId,
                              @StringRes int overviewDescriptionResId,
                              @StringRes int linkTextResId) {
        largeAmenityTile.setLabelResId(labelResId);
        mImageView.setPlaceholderDrawable(R.drawable.ic_gray_loading);
        // Width and height are read at bind time, so they are 0 if the view has not been laid out
        // yet; they are passed with FIXED_WIDTH_SCALE_HEIGHT.
        mImageView.setImageUrlToLoadOnLayout(mPicasso, largeAmenityTile.getImageUrl(), mImageView.getWidth(), mImageView.getHeight(),  ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
        mTitleTextView.setText(titleTextId);

        // Example: for type 31, a description that is null or "" shows
        // hotel_info_golf_description, while any non-empty description is shown as it is.
        if (StringUtils.isEmpty(largeAmenityTile.getDescription())) {
            mDescriptionTextView.setText(overviewDescriptionResId);
        } else {
            mDescriptionTextView.setText(largeAmenityTile.getDescription());
        }

        // Always the resource text; nothing from the tile is read for the link.
        mLinkTextView.setText(linkTextResId);
    }
}
