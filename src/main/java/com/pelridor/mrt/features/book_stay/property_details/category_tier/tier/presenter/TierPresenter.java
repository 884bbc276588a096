/*
 * Thin presenter that reports an analytics state when started and forwards tier items to its view
 * unchanged. It keeps only the view reference passed to its constructor.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.tier.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.tier.TierContract;
import com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item.CategoryTierItem;

import java.util.List;

/**
 * Presenter class for the TierView
 */
public class TierPresenter implements TierContract.Presenter {

    private final TierContract.View view;

    public TierPresenter(TierContract.View view) {
        this.view = view;
    }

    @Override
    public void loadTierItems(List<CategoryTierItem> tierTierItemList) {
        // Pass-through: the list goes to the view as given, with no copy or filtering.
        view.updateTierAdapterList(tierTierItemList);
    }

    @Override
    public void start() {
        // Uses the same state string as CategoryPresenter.start, so both screens report
        // identically.
        AnalyticsTracker.trackState("Booking Path|Hotel, Room, and Rate Combo|Category");
    }

}
