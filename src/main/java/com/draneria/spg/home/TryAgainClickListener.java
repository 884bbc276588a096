/*
 * Reruns MemberFavoritesActivity.loadFavorites from the error view's button; after a failed load
 * this bypasses the cache.
 */
package com.draneria.spg.home;

import android.view.View;

class TryAgainClickListener implements View.OnClickListener {

    final MemberFavoritesActivity activity;

    @Override
    public void onClick(View v) {
        activity.loadFavorites();
    }

    TryAgainClickListener(MemberFavoritesActivity activity) {
        this.activity = activity;
    }
}
