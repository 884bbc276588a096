/*
 * Binds a FullButtonAmenityTile to a layout with an image, type, title, description, secondary
 * description and a button. bind handles type 50, which hides the secondary line. It also handles
 * type 51, which picks the title, description and secondary text from isToProperty and the
 * location code, then shows the secondary line. populateTile sets the image and every text from
 * resources, records the label resource on the tile, and adds a bus icon to the button when the
 * tile asks for one. getButtonView returns the button rather than the root view.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.FullButtonAmenityTile;
import com.draneria.spg.R;

public class InStayReservationAmenityFullWithButtonViewHolder extends InStayReservationBaseViewHolder {
    private Context mContext;
    private TextView mTitleTextView;
    private TextView mTypeTextView;
    private TextView mDescriptionTextView;
    private TextView mSecondaryDescriptionTextView;
    private PicassoImageView mImageView;
    /**
     * Reported by getButtonView; its text comes from the link-text resource.
     */
    private Button mTypeButton;

    public InStayReservationAmenityFullWithButtonViewHolder(View view) {
        super(view);
        mContext = view.getContext();
        mTypeTextView = (TextView) view.findViewById(R.id.amenity_full_with_button_type_text_view);
        mTitleTextView = (TextView) view.findViewById(R.id.amenity_full_with_button_type_title_text_view);
        mDescriptionTextView = (TextView) view.findViewById(R.id.amenity_full_with_button_type_description_text_view);
        mSecondaryDescriptionTextView = (TextView) view.findViewById(R.id.amenity_full_with_button_type_secondary_description_text_view);
        mImageView = (PicassoImageView) view.findViewById(R.id.amenity_full_with_button_type_image_view);
        mTypeButton = (Button) view.findViewById(R.id.amenity_full_with_button_type_button);
    }

    @Override
    public View getButtonView() {
        return mTypeButton;
    }

    @Override
    public void bind(AmenityTile amenityTile) {
        // Other tile classes, and types other than 50 and 51, leave the views as they were.
        if (amenityTile instanceof FullButtonAmenityTile) {
            FullButtonAmenityTile fullButtonAmenityTile = (FullButtonAmenityTile)amenityTile;
            switch (fullButtonAmenityTile.getType()) {
                case 50:
                    // Hidden before populating because type 50 has no secondary text, while a
                    // reused holder may still carry text from a type 51 bind.
                    mSecondaryDescriptionTextView.setVisibility(View.GONE);
                    populateTile(fullButtonAmenityTile,
                            R.drawable.active_stay_tile_mobile_dining,
                            R.string.hotel_info_dining,
                            R.string.hotel_info_dining,
                            R.string.hotel_info_dining_mobile_dining_sub_title,
                            R.string.hotel_info_dining_mobile_dining_description,
                            R.string.hotel_info_dining_mobile_dining_link);
                    break;
                case 51:
                    // getLocationCode is dereferenced in both branches, so a type 51 tile needs a
                    // non-null location code; matching ignores case, so "iadap" also matches
                    // IADAP.
                    if (fullButtonAmenityTile.isToProperty()) {
                        // Each of the two codes gets its own secondary text; any other code leaves
                        // the secondary text untouched in this branch.
                        if (fullButtonAmenityTile.getLocationCode().equalsIgnoreCase("IADAP")) {
                            mSecondaryDescriptionTextView.setText(mContext.getString(R.string.hotel_info_property_hotel_shuttle_location_IADAP));
                        } else if (fullButtonAmenityTile.getLocationCode().equalsIgnoreCase("ATLAP")){
                            mSecondaryDescriptionTextView.setText(mContext.getString(R.string.hotel_info_property_hotel_shuttle_location_ATLAP));

                        }
                        populateTile(fullButtonAmenityTile,
                                R.drawable.active_stay_tile_hotel_shuttle,
                                R.string.hotel_info_property_transport,
                                R.string.hotel_info_property_transport,
                                R.string.hotel_info_property_hotel_shuttle_to_property,
                                R.string.hotel_info_property_hotel_shuttle_check_in,
                                R.string.hotel_info_property_hotel_shuttle);
                    } else {
                        // In this direction both codes share one secondary text, and the title and
                        // description switch to the to_airport and check_out resources.
                        if (fullButtonAmenityTile.getLocationCode().equalsIgnoreCase("IADAP")
                                || fullButtonAmenityTile.getLocationCode().equalsIgnoreCase("ATLAP")) {
                            mSecondaryDescriptionTextView.setText(mContext.getString(R.string.hotel_info_property_hotel_shuttle_location_property));
                        }
                        populateTile(fullButtonAmenityTile,
                                R.drawable.active_stay_tile_hotel_shuttle,
                                R.string.hotel_info_property_transport,
                                R.string.hotel_info_property_transport,
                                R.string.hotel_info_property_hotel_shuttle_to_airport,
                                R.string.hotel_info_property_hotel_shuttle_check_out,
                                R.string.hotel_info_property_hotel_shuttle);
                    }
                    // Shown for both directions after populateTile, even when no code matched.
                    mSecondaryDescriptionTextView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Every text comes from a resource and the image is always the placeholder drawable; nothing
     * is loaded from a URL.
     */
    private void populateTile(FullButtonAmenityTile fullButtonAmenityTile,
                              @DrawableRes int placeholderResId,
                              @StringRes int labelResId,
                              @StringRes int typeResId,
                              @StringRes int titleResId,
                              @StringRes int overviewDescriptionResId,
                              @StringRes int linkTextResId) {
        fullButtonAmenityTile.setLabelResId(labelResId);
        mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, placeholderResId));
        mTypeTextView.setText(typeResId);
        mTitleTextView.setText(titleResId);
        mDescriptionTextView.setText(overviewDescriptionResId);
        mTypeButton.setText(linkTextResId);
        if (fullButtonAmenityTile.isShowBusIcon()) {
            // Bus icon at the start of the button, with fixed bounds
            Drawable startImage = ContextCompat.getDrawable(mContext,R.drawable.shuttle_bus);
            // setCompoundDrawables draws each drawable with its own bounds, so they must be set
            // first; here 0, 0, 40, 40 gives a 40 by 40 pixel icon.
            startImage.setBounds(0, 0, 40, 40);
            // The arguments are left, top, right, bottom, so the icon sits at the left and the
            // other three slots are cleared.
            mTypeButton.setCompoundDrawables(startImage, null, null, null);
        }
    }
}
