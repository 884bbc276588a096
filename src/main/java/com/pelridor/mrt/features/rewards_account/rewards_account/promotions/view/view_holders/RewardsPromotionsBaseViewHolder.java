/*
 * Common contract for promotion list view holders: bind fills the row from any PromotionItem, and
 * the two getters return the row's clickable views, or null where the row has no such button.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;

public abstract class RewardsPromotionsBaseViewHolder extends RecyclerView.ViewHolder {

    public static final int FIRST_BUTTON = 0;
    public static final int SECOND_BUTTON = 1;

    public RewardsPromotionsBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(PromotionItem item);

    public abstract View getButton1View();

    public abstract View getButton2View();
}
