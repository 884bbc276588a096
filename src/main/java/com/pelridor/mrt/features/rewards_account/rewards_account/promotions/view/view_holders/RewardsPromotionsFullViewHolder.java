/*
 * Fills a full promotion card from a FullPromotionItem: an image loaded through the injected
 * Picasso instance, a title, and a short description taken from the key-value items. Each bind
 * resets the placeholder and sets every view, so a recycled holder shows nothing of its previous
 * item; items of other types are ignored. The link button is button 1, and there is no button 2.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders;

import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.PromotionsUtils;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.FullPromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class RewardsPromotionsFullViewHolder extends RewardsPromotionsBaseViewHolder {

    private PicassoImageView mImageView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private FontableButton mLinkButton;
    private Picasso mPicasso;

    public RewardsPromotionsFullViewHolder(View itemView, Picasso pPicasso) {
        super(itemView);
        mPicasso = pPicasso;
        mTitleTextView = itemView.findViewById(R.id.promotions_title_text_view);
        mDescriptionTextView = itemView.findViewById(R.id.promotions_full_description_text_view);
        mLinkButton = itemView.findViewById(R.id.promotions_link_button);
        mImageView = itemView.findViewById(R.id.promotions_full_image_view);
    }

    @Override
    public View getButton1View() {
        return mLinkButton;
    }

    @Override
    public View getButton2View() {
        return null;
    }

    @Override
    public void bind(PromotionItem item) {
        if (item instanceof FullPromotionItem) {
            FullPromotionItem rewardsViewItem = (FullPromotionItem) item;

            // Set on every bind, before the load request for this item.
            mImageView.setPlaceholderDrawable(R.drawable.ic_gray_loading);
            if (StringUtils.isNotEmpty(rewardsViewItem.getImageUrl())) {
                // Passes the view's current width and height with a fixed-width, scaled-height
                // resize type; an empty URL passes nulls instead.
                mImageView.setImageUrlToLoadOnLayout(mPicasso, rewardsViewItem.getImageUrl(), mImageView.getWidth(), mImageView.getHeight(), ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, false);
            } else {
                mImageView.setImageUrlToLoadOnLayout(mPicasso, null, null, null, null, false);
            }

            // A null or empty title clears the text.
            if (StringUtils.isNotEmpty(rewardsViewItem.getTitle())) {
                mTitleTextView.setText(rewardsViewItem.getTitle());
            } else {
                mTitleTextView.setText("");
            }

            // The description is whatever PromotionsUtils.findShortValue picks from the items,
            // converted from HTML to plain text; a null or empty result clears the view.
            String shortDescription = PromotionsUtils.findShortValue(rewardsViewItem.getItems());
            if (StringUtils.isNotEmpty(shortDescription)) {
                mDescriptionTextView.setText(PromotionsUtils.htmlToPlainText(shortDescription));
            } else {
                mDescriptionTextView.setText("");
            }
        }
    }

}
