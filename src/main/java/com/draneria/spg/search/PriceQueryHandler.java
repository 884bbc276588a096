package com.draneria.spg.search;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.lang.ref.WeakReference;

/**
 * Reads the lowest prices of the hotels already read for the results map, then shows the hotels
 * with their prices on the map. Both cursors are closed once shown.
 */
class PriceQueryHandler extends AsyncQueryHandler {

    private final WeakReference<SearchResultsMapActivity> activityRef;
    private final Cursor hotelCursor;

    PriceQueryHandler(SearchResultsMapActivity activity, Cursor hotelCursor, ContentResolver resolver) {
        super(resolver);
        this.activityRef = new WeakReference<SearchResultsMapActivity>(activity);
        this.hotelCursor = hotelCursor;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor priceCursor) {
        SearchResultsMapActivity activity = activityRef.get();
        try {
            if (activity != null && !activity.isFinishing() && priceCursor != null) {
                activity.showSearchResults(hotelCursor, priceCursor);
            }
        } finally {
            if (hotelCursor != null) {
                hotelCursor.close();
            }
            if (priceCursor != null) {
                priceCursor.close();
            }
        }
    }
}
