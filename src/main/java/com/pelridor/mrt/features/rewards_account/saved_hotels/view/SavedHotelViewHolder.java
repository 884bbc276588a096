/*
 * Caches the child views of one saved-hotel row, looked up once by id from the inflated row, so
 * the adapter can rebind recycled rows without searching the view tree again. The fields are
 * public and are assigned only in the constructor. The adapter switches the grip, checkbox and
 * book button between edit and browse modes, and swaps the divider for a shadow on the last row.
 */
package com.pelridor.mrt.features.rewards_account.saved_hotels.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.draneria.spg.R;

public class SavedHotelViewHolder extends RecyclerView.ViewHolder {
    public View hotelView;
    public View selectorBackgroundLayout;
    public PicassoImageView hotelImageImageView;
    public TextView hotelNameTextView;
    public Button bookNowButton;
    public View gripImageView;
    public CheckBox deleteCheckbox;
    public View mDividerView;
    public View mShadowBottomView;

    public SavedHotelViewHolder(final View view) {
        super(view);
        hotelView = view;
        selectorBackgroundLayout = view.findViewById(R.id.selector_background_layout);
        hotelImageImageView = (PicassoImageView) view.findViewById(R.id.hotel_image_image_view);
        hotelNameTextView = (TextView) view.findViewById(R.id.hotel_name_text_view);
        bookNowButton = (Button) view.findViewById(R.id.book_now_button);
        gripImageView = (View) view.findViewById(R.id.grip_image_view);
        deleteCheckbox = (CheckBox) view.findViewById(R.id.delete_checkbox);
        mDividerView = view.findViewById(R.id.saved_hotels_divider_view);
        mShadowBottomView = view.findViewById(R.id.saved_hotels_shadow_divider_view);
    }
}
