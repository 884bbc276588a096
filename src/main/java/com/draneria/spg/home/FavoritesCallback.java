/*
 * Receives the brand-feed result requested by MemberFavoritesActivity.loadFavorites and writes
 * straight into that activity's fields. On success it rebuilds the row list and starts the
 * property search, and on failure it shows the error view.
 */
package com.draneria.spg.home;

import android.content.Context;
import android.view.View;

import com.draneria.spg.ServiceCallback;
import com.draneria.spg.home.agents.BrandFeedAgent;
import com.draneria.spg.home.agents.SPGBrand;

class FavoritesCallback extends ServiceCallback<BrandFeedAgent.BrandFeedResult, Void> {

    final MemberFavoritesActivity activity;

    @Override
    public void onCompletion(String cacheKey, BrandFeedAgent.BrandFeedResult response) {
        super.onCompletion(cacheKey, response);

        if (response != null && response.getBrands() != null) {
            // Rows replace those of an earlier load, as after a try again.
            activity.listItems.clear();
            // The program row comes first, then one row per brand in feed order. The adapter is
            // not notified here and the progress bar stays visible; SearchCallback hides the
            // progress bar and refreshes the adapter.
            activity.listItems.add(new FavoriteListItem(activity, response.getProgram()));
            for (SPGBrand brand : response.getBrands()) {
                activity.listItems.add(new FavoriteListItem(activity, brand));
            }
            // get some properties for each brand
            activity.searchPropertiesForBrands(response.getBrands());
        } else {
            // A null response and a response without brands are treated alike. Setting loadFailed
            // makes the next loadFavorites skip the five-minute cache.
            MemberFavoritesActivity.LOG.error("result is null!");
            activity.progressBar.setVisibility(View.GONE);
            activity.errorLayout.setVisibility(View.VISIBLE);
            activity.loadFailed = true;
        }
    }

    FavoritesCallback(MemberFavoritesActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
