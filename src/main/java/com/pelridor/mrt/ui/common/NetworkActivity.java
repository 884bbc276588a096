/*
 * Activity base that gives each instance a sender tag, created on first launch and carried through
 * saved state. It also starts loader 1001, whose cursor comes from ResponseCacheCleaner and goes
 * back to it together with this activity as the NetworkResponseListener.
 */
package com.pelridor.mrt.ui.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.ui.home.MarriottBaseActivity;

public abstract class NetworkActivity extends MarriottBaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, NetworkResponseListener {

    private static final String TAG = NetworkActivity.class.getSimpleName();
    private static final int LOADER_ID_NETWORK_RESPONSES = 1001;
    private static final String KEY_STATE_SENDER_TAG = "KEY_STATE_SENDER_TAG";

    private String mSenderTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // A tag is created only on a fresh launch; a recreated activity keeps the one it
            // saved.
            mSenderTag = NetworkUtils.createTag(getClass());
        } else {
            mSenderTag = savedInstanceState.getString(KEY_STATE_SENDER_TAG);
        }

        // initLoader reuses a loader that still exists with this id and reconnects these callbacks
        // to it.
        getSupportLoaderManager().initLoader(LOADER_ID_NETWORK_RESPONSES, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_STATE_SENDER_TAG, mSenderTag);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Any id other than 1001 gives a null loader.
        switch (id) {
            case LOADER_ID_NETWORK_RESPONSES:
                loader = ResponseCacheCleaner.createLoader(this, this);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_ID_NETWORK_RESPONSES:
                ResponseCacheCleaner.processResponse(cursor, getContentResolver(), this);
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) { }

    @Override
    public String getSenderTag() {
        return mSenderTag;
    }

}
