/*
 * Binds an InfoPromotionItem's text into one TextView and ignores items of other types. The row
 * has no buttons, so both button getters return null.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders;

import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.InfoPromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class RewardsPromotionInfoItemViewHolder extends RewardsPromotionsBaseViewHolder {

    public TextView mInfoTextView;

    public RewardsPromotionInfoItemViewHolder(View itemView) {
        super(itemView);
        // The view is looked up once when the holder is created and reused on every bind.
        mInfoTextView = itemView.findViewById(R.id.rewards_promotion_list_item_info_text);
    }

    @Override
    public void bind(PromotionItem item) {
        if (item instanceof InfoPromotionItem) {
            InfoPromotionItem infoItem = (InfoPromotionItem) item;
            // A null or empty text still sets an empty string, so a recycled row never keeps the
            // previous item's text.
            if (StringUtils.isNotEmpty(infoItem.getText())) {
                mInfoTextView.setText(infoItem.getText());
            } else {
                mInfoTextView.setText("");
            }
        }
    }

    @Override
    public View getButton1View() {
        return null;
    }

    @Override
    public View getButton2View() {
        return null;
    }
}
