/*
 * Pairs a view that renders a list of tier items with a presenter that is started for analytics
 * and forwards item lists to that view.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.tier;

import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierItem;

import java.util.List;

/**
 * Contract class between the TierView and TierPresenter
 */
public interface TierContract {

    public interface View {
        void updateTierAdapterList(List<CategoryTierItem> mCategoryTierItemList);
    }

    public interface Presenter {
        void start();

        /**
         * Tier screens reuse the category item type, so one adapter item hierarchy serves both
         * contracts.
         */
        void loadTierItems(List<CategoryTierItem> mCategoryTierItemList);
    }

}
