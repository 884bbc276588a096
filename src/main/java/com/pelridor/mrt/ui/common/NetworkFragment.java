package com.pelridor.mrt.ui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;

/**
 * Base fragment that processes network responses through a loader. Through local broadcasts,
 * fragments that share a loader ID stop and restart each other's loader as they are hidden or
 * shown.
 */
public abstract class NetworkFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, NetworkResponseListener {

	public static final String EXTRA_FRAGMENT_ON_HIDDEN_CHANGED = "extra_fragment_on_hidden_changed";
	private static final String TAG = NetworkFragment.class.getSimpleName();
	private static final String KEY_STATE_SENDER_TAG = "KEY_STATE_SENDER_TAG";

	private IntentFilter mFragmentOnHiddenChangedIntentFilter;
	private BroadcastReceiver mFragmentOnHiddenChangedBroadcastReceiver;

	private String mSenderTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver and filter exist only when a loader ID is set. onResume and onPause make
		// the same check before touching them.
		if (getNetworkResponseLoaderId() != -1) {
			// create our broadcast receiver that listens to broadcasts from other fragments
			// and adds or removes our loader
			mFragmentOnHiddenChangedBroadcastReceiver = new FragmentHiddenChangedReceiver();
			// The action ends with the loader ID, so only fragments using the same ID hear each
			// other. For example, ID 5 gives the action ending in FRAGMENT_ON_HIDDEN_CHANGED5.
			mFragmentOnHiddenChangedIntentFilter = new IntentFilter(
					"com.pelridor.mrt.FRAGMENT_ON_HIDDEN_CHANGED" + getNetworkResponseLoaderId());
		}

		// Restoring the saved tag keeps getSenderTag() unchanged when the fragment is recreated.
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
		if (getNetworkResponseLoaderId() != -1) {
			initLoader();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while the fragment is resumed, so paused fragments
		// ignore visibility notices.
		if (getNetworkResponseLoaderId() != -1) {
			// register our receiver in case another fragment notifies us of "onHiddenChanged"
			LocalBroadcastManager.getInstance(getContext()).
					registerReceiver(mFragmentOnHiddenChangedBroadcastReceiver,
							mFragmentOnHiddenChangedIntentFilter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getNetworkResponseLoaderId() != -1) {
			// de-register our receiver because we no longer care if another fragment
			// notifies us of "onHiddenChanged" since we are no longer visible
			LocalBroadcastManager.getInstance(getContext()).
					unregisterReceiver(mFragmentOnHiddenChangedBroadcastReceiver);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_STATE_SENDER_TAG, mSenderTag);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log2.info(TAG, "onCreateLoader: " + id);
		switch (id) {
			default:
				// The switch has only a default branch, so every ID goes through this check. Any
				// other ID yields no loader.
				if (id == getNetworkResponseLoaderId()) {
					return ResponseCacheCleaner.createLoader(getActivity(), this);
				} else {
					return null;
				}
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Log2.info(TAG, "onLoadFinished");
		switch (loader.getId()) {
			default:
				if (loader.getId() == getNetworkResponseLoaderId()) {
					Activity activity = getActivity();
					// Processing is skipped if the fragment is no longer attached.
					if (activity != null) {
						ResponseCacheCleaner.processResponse(data, activity.getContentResolver(), this);
					}
				}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log2.info(TAG, "onLoaderReset");
	}

	/**
	 * Returns the {@link String} tag associated with this {@link NetworkFragment}
	 * instance.
	 *
	 * @return {@link String} tag associated with this {@link NetworkFragment}
	 */
	@Override
	public String getSenderTag() {
		return mSenderTag;
	}

	/**
	 * Broadcasts whether or not we are hidden, so that other {@link Fragment}s registered for the
	 * same loader ID can act upon our visibility changes.
	 *
	 * @param fragmentOnHiddenChanged boolean indicating whether we are hiding or showing.
	 */
	protected void broadcastOnHiddenChanged(boolean fragmentOnHiddenChanged) {
		// Broadcast the intent to other fragments
		Intent intent = new Intent("com.pelridor.mrt.FRAGMENT_ON_HIDDEN_CHANGED" + getNetworkResponseLoaderId());
		// The extra is true when the sender is hiding and false when it is showing.
		intent.putExtra(EXTRA_FRAGMENT_ON_HIDDEN_CHANGED, fragmentOnHiddenChanged);
		// LocalBroadcastManager delivers only to receivers inside this app process.
		LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Inits a loader for subclass that has overriden {@link #getNetworkResponseLoaderId()} to return other
	 * than -1.
	 */
	private void initLoader() {
		if (getNetworkResponseLoaderId() != -1) {
			// LoaderManager.initLoader reuses a loader already running under this ID, so repeated
			// "shown" notices do not stack loaders.
			getLoaderManager().initLoader(getNetworkResponseLoaderId(), null, this);
		}
	}

	/**
	 * Allows subclass to handle onHiddenChanged calls. Method will not be called if {@link #getNetworkResponseLoaderId()}
	 * returns -1.
	 *
	 * @param fragmentOnHiddenChanged boolean indicating whether we are hiding or showing.
	 */
	protected void onMarriottFragmentHiddenChanged(boolean fragmentOnHiddenChanged) {
		// empty method for subclasses to override if needed
	}

	/**
	 * Subclasses return their unique loader ID for network responses. If -1 is returned then
	 * no network responses are processed.
	 *
	 * @return loader id, or -1 if no network responses are to occur.
	 */
	protected abstract int getNetworkResponseLoaderId();

	/**
	 * Processes onHiddenChanged notices from other fragments, destroying our loader when
	 * hidden and initialising it again when shown.
	 * <p>
	 * (Must be registered via {@link LocalBroadcastManager})
	 */
	private class FragmentHiddenChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Notices that arrive after the fragment is detached are ignored.
			if (getNetworkResponseLoaderId() != -1 && getActivity() != null
					&& getLoaderManager() != null) {
				// A missing extra is read as "shown", which restarts the loader.
				boolean fragmentHidden = intent.getBooleanExtra(EXTRA_FRAGMENT_ON_HIDDEN_CHANGED, false);

				// A "hidden" notice destroys this loader, so responses stop being processed here.
				// A "shown" notice starts it again.
				if (fragmentHidden) {
					if (getNetworkResponseLoaderId() != -1) {
						getLoaderManager().destroyLoader(getNetworkResponseLoaderId());
					}
				} else {
					// restore us
					if (getNetworkResponseLoaderId() != -1) {
						initLoader();
					}
				}

				// notify subclass of the change
				onMarriottFragmentHiddenChanged(fragmentHidden);
			}
		}
	}
}
