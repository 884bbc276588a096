/*
 * Completes MemberFavoritesActivity's second request: each property found is looked up in the
 * local store and inserted after its brands, and then the adapter is refreshed.
 */
package com.draneria.spg.home;

import android.content.Context;
import android.view.View;

import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.ServiceCallback;

class SearchCallback extends ServiceCallback<PropertyRetrievalAgent.PropertyRetrievalResult, Void> {

    final MemberFavoritesActivity activity;

    @Override
    public void onCompletion(String cacheKey, PropertyRetrievalAgent.PropertyRetrievalResult response) {
        super.onCompletion(cacheKey, response);

        if (response != null && response.isSuccessful()) {
            for (SearchResults.SearchResultProp property : response.getQueryResult().getProperties()) {
                // A hotel missing from the local store yields null, which
                // insertPropertyAfterBrands logs and skips.
                SPGProperty propertyDetails = activity.loadStoredProperty(property.getHotelCode());
                activity.insertPropertyAfterBrands(propertyDetails);
            }
            activity.errorLayout.setVisibility(View.GONE);
            activity.favoritesAdapter.notifyDataSetChanged();
        } else {
            activity.errorLayout.setVisibility(View.VISIBLE);
        }
        // The progress bar, left visible by FavoritesCallback, is hidden whether the search
        // succeeds or fails.
        activity.progressBar.setVisibility(View.GONE);
    }

    SearchCallback(MemberFavoritesActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
