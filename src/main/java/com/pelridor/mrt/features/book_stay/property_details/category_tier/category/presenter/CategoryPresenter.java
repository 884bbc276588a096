/*
 * Thin presenter that reports an analytics state when started and passes category items straight
 * to its view. It holds no state of its own beyond the view reference given at construction.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.category.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.category.CategoryContract;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierItem;

import java.util.List;

/**
 * Presenter class for the CategoryView
 */

public class CategoryPresenter implements CategoryContract.Presenter {

    private final CategoryContract.View view;

    public CategoryPresenter(CategoryContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCategoryItems(List<CategoryTierItem> categoryTierItemList) {
        // Pass-through: the same list reference goes to the view unchanged, with no filtering or
        // copying.
        view.updateCategoryAdapterList(categoryTierItemList);
    }

    @Override
    public void start() {
        // Reports the same analytics state string as TierPresenter.start.
        AnalyticsTracker.trackState("Booking Path|Hotel, Room, and Rate Combo|Category");
    }

}
