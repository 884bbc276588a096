package com.draneria.spg.search;

import android.content.AsyncQueryHandler;
import android.database.Cursor;

import java.lang.ref.WeakReference;

/**
 * Reads the searched hotels from the property provider for the results map, then has the map
 * look up their lowest prices. The map is held weakly, so a closed screen is not kept alive.
 */
class HotelQueryHandler extends AsyncQueryHandler {

    private final WeakReference<SearchResultsMapActivity> activityRef;

    HotelQueryHandler(SearchResultsMapActivity activity) {
        super(activity.getContentResolver());
        activityRef = new WeakReference<SearchResultsMapActivity>(activity);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        SearchResultsMapActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        activity.queryPropertyDetails(cursor);
    }
}
