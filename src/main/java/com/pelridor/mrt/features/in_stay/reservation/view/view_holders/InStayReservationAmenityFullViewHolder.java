/*
 * Binds a FullAmenityTile to the full amenity layout, which has an image, a type line, a title, a
 * description and an optional link. bind accepts only FullAmenityTile and maps its type, 40 to 44,
 * to a set of drawable and string resources. populateTile then applies them, using each tile
 * string when it is present and the resource otherwise. populateTile also writes the label
 * resource back onto the tile, so the tile carries it once bound. Every view is looked up once in
 * the constructor and reused across binds.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.FullAmenityTile;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class InStayReservationAmenityFullViewHolder extends InStayReservationBaseViewHolder {

    private static final String TAG = InStayReservationAmenityFullViewHolder.class.getSimpleName();

    private Picasso mPicasso;

    /**
     * Root view, returned by getButtonView, so the whole tile is the view reported as the button.
     */
    private View mView;
    private TextView mTitleTextView;
    private TextView mTypeTextView;
    private TextView mDescriptionTextView;
    private TextView mLinkTextView;
    private PicassoImageView mImageView;
    private Context mContext;

    public InStayReservationAmenityFullViewHolder(View view, Picasso picasso) {
        super(view);
        mPicasso = picasso;
        mContext = view.getContext();
        mView = view;
        mTypeTextView = (TextView) view.findViewById(R.id.amenity_full_type_text_view);
        mTitleTextView = (TextView) view.findViewById(R.id.amenity_full_title_text_view);
        mDescriptionTextView = (TextView) view.findViewById(R.id.amenity_full_description_text_view);
        mLinkTextView = (TextView) view.findViewById(R.id.amenity_full_link_text_view);
        mImageView = (PicassoImageView) view.findViewById(R.id.amenity_full_image_view);
    }

    @Override
    public View getButtonView() {
        return mView;
    }

    @Override
    public void bind(AmenityTile amenityTile) {
        // Tiles of other classes, and types outside 40 to 44, leave both the views and the tile's
        // label resource unchanged.
        if (amenityTile instanceof FullAmenityTile) {
            FullAmenityTile fullAmenityTile = (FullAmenityTile)amenityTile;
            switch (fullAmenityTile.getType()) {
                // Types 40, 41 and 42 pass true for setDefaultLabel, so their link line always
                // shows; in every case the label and type use the same string resource.
                case 40:
                    populateTile(fullAmenityTile,
                            R.drawable.active_stay_tile_spa,
                            R.string.hotel_info_spa,
                            R.string.hotel_info_spa,
                            R.string.hotel_info_spa_title,
                            R.string.hotel_info_spa_description,
                            R.string.hotel_info_spa_link,
                            true);
                    break;
                case 41:
                    populateTile(fullAmenityTile,
                            R.drawable.active_stay_tile_restaurant,
                            R.string.hotel_info_dining,
                            R.string.hotel_info_dining,
                            R.string.hotel_info_dining_title,
                            R.string.hotel_info_dining_description,
                            R.string.hotel_info_dining_link,
                            true);
                    break;
                case 42:
                    populateTile(fullAmenityTile,
                            R.drawable.active_stay_tile_fitness_recreation_swimming,
                            R.string.hotel_info_fitness_recreation,
                            R.string.hotel_info_fitness_recreation,
                            R.string.hotel_info_fitness_title,
                            R.string.hotel_info_fitness_description,
                            R.string.hotel_info_fitness_link,
                            true);
                    break;
                // Types 43 and 44 pass false, so their link line appears only when the tile has a
                // link URL; both share the same placeholder drawable.
                case 43:
                    populateTile(fullAmenityTile,
                            R.drawable.active_stay_tile_brand_deal,
                            R.string.hotel_info_property_brand_deal,
                            R.string.hotel_info_property_brand_deal,
                            R.string.hotel_info_brand_deal_title,
                            R.string.hotel_info_brand_deal_description,
                            R.string.hotel_info_fitness_link,
                            false);
                    break;
                case 44:
                    populateTile(fullAmenityTile,
                            R.drawable.active_stay_tile_brand_deal,
                            R.string.hotel_info_property_rewards_deal,
                            R.string.hotel_info_property_rewards_deal,
                            R.string.hotel_info_rewards_deal_title,
                            R.string.hotel_info_rewards_deal_description,
                            R.string.hotel_info_fitness_link,
                            false);
                    break;
            }
        }
    }

    /**
     * Stores labelResId on the tile first, then for each view prefers the tile's own non-empty
     * string over the passed resource. StringUtils.isEmpty treats null and "" alike, so fields
     * that a constructor left null fall back to resources.
     */
    private void populateTile(FullAmenityTile fullAmenityTile,
                              @DrawableRes int placeholderResId,
                              @StringRes int labelResId,
                              @StringRes int typeResId,
                              @StringRes int titleResId,
                              @StringRes int overviewDescriptionResId,
                              @StringRes int linkTextResId,
                              boolean setDefaultLabel) {
        fullAmenityTile.setLabelResId(labelResId);
        // With no image URL, the placeholder is shown directly and no load is started.
        if (StringUtils.isEmpty(fullAmenityTile.getImageUrl())) {
            mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, placeholderResId));
        } else {
            // The gray loading drawable is the placeholder and the type-specific drawable is the
            // error drawable. The current width and height are passed with the
            // FIXED_WIDTH_SCALE_HEIGHT resize type; both are 0 if the view has not been laid out
            // yet.
            mImageView.setPlaceholderDrawable(R.drawable.ic_gray_loading);
            mImageView.setErrorDrawable(placeholderResId);
            mImageView.setImageUrlToLoadOnLayout(mPicasso, fullAmenityTile.getImageUrl(), mImageView.getWidth(), mImageView.getHeight(),  ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
        }
        // Example: a tile from the linked constructor with typeText "Spa" shows that text, while
        // the other constructors leave typeText null, so typeResId shows instead.
        if (StringUtils.isNotEmpty(fullAmenityTile.getTypeText())) {
            mTypeTextView.setText(fullAmenityTile.getTypeText());
        } else {
            mTypeTextView.setText(typeResId);
        }

        if (StringUtils.isNotEmpty(fullAmenityTile.getTitle())) {
            mTitleTextView.setText(fullAmenityTile.getTitle());
        } else {
            mTitleTextView.setText(titleResId);
        }

        // The test is inverted, but the rule is the same: the tile description wins when it is
        // non-empty.
        if (StringUtils.isEmpty(fullAmenityTile.getDescription())) {
            mDescriptionTextView.setText(overviewDescriptionResId);
        } else {
            mDescriptionTextView.setText(fullAmenityTile.getDescription());
        }

        // The link is hidden only when there is no link URL and no default label is wanted
        if (StringUtils.isEmpty(fullAmenityTile.getLinkUrl()) && !setDefaultLabel) {
            // Example: a type 43 tile built without a link URL lands here, while a type 40 tile
            // without a URL goes to the else branch and shows the resource link text.
            mLinkTextView.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNotEmpty(fullAmenityTile.getLinkText())) {
                mLinkTextView.setText(fullAmenityTile.getLinkText());
            } else {
                mLinkTextView.setText(linkTextResId);
            }
            // Set explicitly because a reused holder may have been hidden by an earlier bind.
            mLinkTextView.setVisibility(View.VISIBLE);
        }

    }
}
