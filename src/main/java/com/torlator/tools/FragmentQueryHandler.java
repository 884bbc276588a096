package com.torlator.tools;

import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.lang.ref.WeakReference;

/**
 * AsyncQueryHandler that hands its results to a receiver (usually a Fragment) held weakly. A
 * result that arrives after the receiver is gone, or after the fragment left its activity, is
 * closed instead.
 */
public class FragmentQueryHandler extends AsyncQueryHandler {
    private final WeakReference<AsyncQueryReceiver> mReceiverRef;

    public FragmentQueryHandler(AsyncQueryReceiver receiver, ContentResolver contentResolver) {
        super(contentResolver);
        mReceiverRef = new WeakReference<>(receiver);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        AsyncQueryReceiver receiver = mReceiverRef.get();
        if (receiver == null
                || (receiver instanceof Fragment && !((Fragment) receiver).isAdded())
                || (receiver instanceof android.support.v4.app.Fragment && !((android.support.v4.app.Fragment) receiver).isAdded())) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        receiver.doResultDeliver(token, cookie, cursor);
    }
}
