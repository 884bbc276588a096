package com.torlator.http;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * What a cursor loader needs to know about its data: the query it runs against a content provider
 * and how the data behind it is fetched (subclasses say whether to query before fetching, how to
 * process a fetched response, whether the cache is still good and how to load the cached data).
 */
public abstract class BaseCursorLoaderData {
    private final Uri mUri;
    private final String[] mProjection;
    private final String mSelection;
    private final String[] mSelectionArgs;
    private final String mSortOrder;

    public BaseCursorLoaderData(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }

    /**
     * @return true to query (and show) the stored rows before the data is fetched.
     */
    public abstract boolean shouldPreQuery();

    /**
     * Store the fetched data; @return true when it was stored.
     */
    public abstract boolean processResponse(Context context);

    /**
     * @return true when the stored data is fresh enough to be used without fetching.
     */
    public abstract boolean isCacheOk(Context context);

    /**
     * Load the cached data; @return true when it was loaded.
     */
    public abstract boolean loadCachedResultData(Context context);

    /**
     * Run the query (the caller closes the cursor).
     */
    public Cursor query(Context context) {
        return context.getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
    }
}
