/*
 * Binds one upgrade-option row: room title, room image, a checkbox showing the option's expanded
 * state, and a room-detail link. The checkbox and link both get the option as their view tag. The
 * row's click tag lists both of their ids, so the fragment can tell which child was tapped and
 * read the option back from it.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UpgradeOptionViewHolder extends BaseViewHolder<UpgradeOptionItem> {
    private static final String TAG = UpgradeOptionViewHolder.class.getSimpleName();

    private TextView mRoomNameTextView;
    private TextView mLinkView;
    private CheckBox mCheckBox;
    private PicassoImageView mPicassoImageView;
    private TextView mUpgradeOptionLabelView;
    private TextView mUpgradeOptionDescView;

    private Picasso mPicasso;

    public UpgradeOptionViewHolder(View itemView, Picasso picasso) {
        super(itemView);
        mRoomNameTextView = (TextView) itemView.findViewById(R.id.layout_upgrade_option_room_name_text_view);
        mLinkView = (TextView) itemView.findViewById(R.id.layout_upgrade_option_room_detail_link_text_view);
        mCheckBox = (CheckBox) itemView.findViewById(R.id.layout_upgrade_option_check_box);
        mPicassoImageView = (PicassoImageView) itemView.findViewById(R.id.layout_upgrade_option_image_view);
        mUpgradeOptionLabelView = (TextView) itemView.findViewById(R.id.layout_upgrade_option_upgrade_option_label);
        mUpgradeOptionDescView = (TextView) itemView.findViewById(R.id.layout_upgrade_option_upgrade_option_desc);

        mPicasso = picasso;
    }

    @Override
    public void bind(UpgradeOptionItem item) {
        // Items that are not UpgradeOption leave the row with whatever it showed before.
        if (item instanceof UpgradeOption) {
            // 1. Click listener item
            List<Integer> clickViewList = new ArrayList<>();

            UpgradeOption upgradeOptionItem = (UpgradeOption) item;

            // checkbox
            mCheckBox.setChecked(upgradeOptionItem.isExpanded());
            mCheckBox.setTag(upgradeOptionItem);

            // link view
            mLinkView.setTag(upgradeOptionItem);

            clickViewList.add(mCheckBox.getId());
            clickViewList.add(mLinkView.getId());

            // show label and description for the first option
            if (upgradeOptionItem.getPosition() == 1) {
                mUpgradeOptionDescView.setVisibility(View.VISIBLE);
                mUpgradeOptionLabelView.setVisibility(View.VISIBLE);
                mUpgradeOptionLabelView.setText(upgradeOptionItem.getTagline());
            } else {
                mUpgradeOptionDescView.setVisibility(View.GONE);
                mUpgradeOptionLabelView.setVisibility(View.GONE);
            }

            // room name
            mRoomNameTextView.setText(upgradeOptionItem.getTitle());

            // image
            Image roomImage = upgradeOptionItem.getImage();
            // if image is available, load image use picsso
            // else set default image
            if (roomImage != null && StringUtils.isNotEmpty(roomImage.getUrl())) {
                // Defaults are the view's current size, which is 0 before the first layout; sizes
                // given by the image override them.
                int width = mPicassoImageView.getWidth();
                int height = mPicassoImageView.getHeight();

                // Width and height are parsed in one try, so a bad width skips the height too. For
                // example, width "abc" with height "600" leaves both at the view's size, while
                // width "800" with height "abc" gives 800 by the view's height.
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
                // Used when there is no image or its URL is null or empty.
                mPicassoImageView.setImageResource(R.drawable.room_ready_image);
            }

            itemView.setTag(R.id.key_item_recycler_view_click_item_key, clickViewList);
        }
    }
}
