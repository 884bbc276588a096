package com.pelridor.mrt.ui.common;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;

/**
 * Base class for dialogs that need to handle network job results that have
 * not yet been delivered.
 */
public abstract class NetworkDialogFragment extends DialogFragment
		implements LoaderManager.LoaderCallbacks<Cursor>,
		NetworkResponseListener {

	private static final String TAG = NetworkDialogFragment.class.getSimpleName();

	/**
	 * Only loaders with this ID are created and processed here. Subclasses can override
	 * getNetworkResponseLoaderId() to change it.
	 */
	private static final int LOADER_ID_NETWORK_RESPONSES = 1007;

	private static final String KEY_STATE_SENDER_TAG = "KEY_STATE_SENDER_TAG";

	private String mSenderTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fresh instance gets a new tag. A recreated one reads back the saved tag, so
		// getSenderTag() returns the same value across recreation.
		if (savedInstanceState == null) {
			// create a tag associated with this class
			mSenderTag = NetworkUtils.createTag(getClass());
		} else {
			// fetch the tag
			mSenderTag = savedInstanceState.getString(KEY_STATE_SENDER_TAG);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A subclass that returns -1 gets no loader, so no network responses are processed for it.
		if (getNetworkResponseLoaderId() != -1) {
			getLoaderManager().initLoader(getNetworkResponseLoaderId(), null,
					this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_STATE_SENDER_TAG, mSenderTag);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log2.info(TAG, "onCreateLoader: id = " + id);
		if (id == getNetworkResponseLoaderId()) {
			return ResponseCacheCleaner.createLoader(getActivity(), this);
		}

		// Any other ID has no loader here.
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Log2.info(TAG, "onLoadFinished");
		if (loader.getId() == getNetworkResponseLoaderId()) {
			Activity activity = getActivity();
			// The fragment may be detached when the load finishes. In that case the response is
			// left unprocessed.
			if (activity != null) {
				ResponseCacheCleaner.processResponse(data, activity.getContentResolver(), this);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log2.info(TAG, "onLoaderReset");
	}

	/**
	 * Returns the {@link String} tag associated with this {@link NetworkDialogFragment}
	 * instance.
	 *
	 * @return {@link String} tag associated with this {@link NetworkDialogFragment}
	 */
	@Override
	public String getSenderTag() {
		return mSenderTag;
	}

	/**
	 * The network responses that are processed via the
	 * {@link NetworkDialogFragment#onLoadFinished(Loader, Cursor)} method are those that correspond to this
	 * loader ID.
	 *
	 * @return the loader ID to be used for this class, or -1 for none
	 */
	protected int getNetworkResponseLoaderId(){
		return LOADER_ID_NETWORK_RESPONSES;
	}
}
