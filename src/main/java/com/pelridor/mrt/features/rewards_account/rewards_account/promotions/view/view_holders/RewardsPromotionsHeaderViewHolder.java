/*
 * Shows a HeaderPromotionItem's title in one TextView and gives it a spoken description made of
 * the title, a comma and the heading string resource. The row has no buttons, and items of other
 * types are ignored.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.HeaderPromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class RewardsPromotionsHeaderViewHolder extends RewardsPromotionsBaseViewHolder {

    private TextView mHeaderTextView;
    private Context mContext;

    public RewardsPromotionsHeaderViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mHeaderTextView = itemView.findViewById(R.id.rewards_promotions_header_text_view);
    }

    @Override
    public View getButton1View() {
        return null;
    }

    @Override
    public View getButton2View() {
        return null;
    }

    @Override
    public void bind(PromotionItem item) {
        if (item instanceof HeaderPromotionItem) {
            HeaderPromotionItem headerItem = (HeaderPromotionItem) item;

            if (StringUtils.isNotEmpty(headerItem.getTitle())) {
                mHeaderTextView.setText(headerItem.getTitle());
                // For example, the title "Active" gives the content description "Active, "
                // followed by the heading string.
                mHeaderTextView.setContentDescription(headerItem.getTitle() + ", " + mContext.getString(R.string.rewards_promotions_item_heading));
            } else {
                // An empty title clears the text but leaves the content description as the
                // previous bind set it.
                mHeaderTextView.setText("");
            }
        }
    }
}
