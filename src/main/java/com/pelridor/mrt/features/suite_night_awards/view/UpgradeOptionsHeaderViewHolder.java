/*
 * Binds the header row of the upgrade-options list: the caption as title, the room title, a
 * confirmation line built from the tagline, and the room image. It reuses the option row's ids for
 * room name, link, checkbox and image. It also tags the link with the header item, so the
 * fragment's room-detail link handling works for this row too.
 */
package com.pelridor.mrt.features.suite_night_awards.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.services.properties.media.response.Image;
import com.pelridor.mrt.ui.common.views.BaseViewHolder;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class UpgradeOptionsHeaderViewHolder extends BaseViewHolder<UpgradeOptionItem> {
    private static final String TAG = UpgradeOptionsHeaderViewHolder.class.getSimpleName();

    private TextView mTitleView;
    private TextView mConfirmationNumberTextView;
    private TextView mRoomNameTextView;
    private TextView mLinkView;
    private CheckBox mCheckBox;
    private PicassoImageView mPicassoImageView;

    private Picasso mPicasso;

    public UpgradeOptionsHeaderViewHolder(View itemView, Picasso picasso) {
        super(itemView);
        // space decoration type of the header item
        itemView.setTag(R.id.key_item_space_decoration_type, 4097);
        mTitleView = (TextView) itemView.findViewById(R.id.sna_upgrade_option_header_title_text_view);
        mConfirmationNumberTextView = (TextView) itemView.findViewById(R.id.sna_upgrade_option_header_confirmation_number_textview);
        mRoomNameTextView = (TextView) itemView.findViewById(R.id.layout_upgrade_option_room_name_text_view);
        mLinkView = (TextView) itemView.findViewById(R.id.layout_upgrade_option_room_detail_link_text_view);
        // The checkbox is looked up only to be hidden; it is hidden once here, and bind never
        // shows it.
        mCheckBox = (CheckBox) itemView.findViewById(R.id.layout_upgrade_option_check_box);
        mPicassoImageView = (PicassoImageView) itemView.findViewById(R.id.layout_upgrade_option_image_view);

        // hide checkbox
        mCheckBox.setVisibility(View.GONE);

        mPicasso = picasso;
    }

    @Override
    public void bind(UpgradeOptionItem item) {
        // Non-header items leave the row as it was.
        if (item instanceof UpgradeOptionHeader) {

            UpgradeOptionHeader header = (UpgradeOptionHeader) item;

            // link view
            mLinkView.setTag(header);

            mTitleView.setText(header.getCaption());
            mRoomNameTextView.setText(header.getTitle());

            // A null or empty tagline becomes "", so the formatted line never shows the text null.
            String confirmationNumber = (StringUtils.isEmpty(header.getTagline())) ? "" : header.getTagline();
            mConfirmationNumberTextView.setText(String.format(itemView.getContext().getString(R.string.sna_upgrade_option_current_res_text), confirmationNumber));


            // image
            Image roomImage = header.getImage();
            // if image is available, load image use picsso
            // else set default image
            if (roomImage != null && StringUtils.isNotEmpty(roomImage.getUrl())) {
                // Unlike the option row, size defaults to 0 rather than the view's size. As there,
                // a bad width keeps the height from being parsed, so width "abc" with height "600"
                // loads at 0 by 0.
                int width = 0;
                int height = 0;

                try {
                    if (roomImage.getWidth() != null) {
                        width = Integer.parseInt(roomImage.getWidth());
                    }

                    if (roomImage.getHeight() != null) {
                        height = Integer.parseInt(roomImage.getHeight());
                    }
                } catch (NumberFormatException ex) {
                    Log2.debug(TAG, ex.getMessage());
                }

                mPicassoImageView.setImageUrlToLoadOnLayout(mPicasso, roomImage.getUrl(), width, height, ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
            } else {
                mPicassoImageView.setImageResource(R.drawable.room_ready_image);
            }
            // The click tag here is the single link id rather than a list, naming the room-detail
            // link as this row's clickable child.
            itemView.setTag(R.id.key_item_recycler_view_click_item_key, mLinkView.getId());


        }
    }
}
