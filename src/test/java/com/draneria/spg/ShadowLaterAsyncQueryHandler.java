package com.draneria.spg;

import android.content.AsyncQueryHandler;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;

/**
 * AsyncQueryHandler as the system runs it: a query's answer reaches onQueryComplete in a later
 * message of the handler's looper. Robolectric's own shadow answers within startQuery, before a
 * fragment that queries in onCreate has made its views.
 */
@Implements(AsyncQueryHandler.class)
public class ShadowLaterAsyncQueryHandler extends ShadowAsyncQueryHandler {
    @RealObject
    private AsyncQueryHandler handler;

    @Implementation
    @Override
    protected void startQuery(final int token, final Object cookie, final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs, final String orderBy) {
        handler.post(() -> super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy));
    }
}
