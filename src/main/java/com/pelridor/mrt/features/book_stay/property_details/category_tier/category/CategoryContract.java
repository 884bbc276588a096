/*
 * Pairs a view that renders a list of category tier items with a presenter that is started for
 * analytics and forwards item lists to that view.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.category;

import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierItem;

import java.util.List;

/**
 * Contract class between the CategoryView and CategoryPresenter
 */

public interface CategoryContract {

    public interface View {
        void updateCategoryAdapterList(List<CategoryTierItem> mCategoryTierItemList);
    }

    public interface Presenter {
        void start();

        /**
         * The presenter receives a ready-built list; building its content stays with the caller.
         */
        void loadCategoryItems(List<CategoryTierItem> mCategoryTierItemList);
    }

}
