package com.pelridor.mrt.ui.common;

import android.app.IntentService;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;

/**
 * Superclass for {@link IntentService}s that handle network responses via
 * {@link #onLoadComplete(Loader, Cursor)}.
 * <p>
 * A {@link CursorLoader} for the network responses is registered when the service is created
 * and unregistered when it is destroyed.
 */
public abstract class NetworkIntentService extends IntentService implements Loader.OnLoadCompleteListener<Cursor>,
		NetworkResponseListener {

	private static final String TAG = NetworkIntentService.class.getSimpleName();

	/**
	 * The listener is registered under this ID, so onLoadComplete acts only on it.
	 */
	private static final int LOADER_ID_NETWORK_RESPONSES = 1004;

	private String mSenderTag;

	private CursorLoader mNetworkCursorLoader;

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 *
	 * @param name Used to name the worker thread, important only for debugging.
	 */
	public NetworkIntentService(String name){
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log2.info(TAG, "onCreate");

		// create a tag associated with this class
		mSenderTag = NetworkUtils.createTag(getClass());
		// A new tag is made each time the service is created, since there is no saved state to
		// restore it from. The loader is started by hand because a service has no LoaderManager.
		mNetworkCursorLoader = ResponseCacheCleaner.createLoader(this, this);
		mNetworkCursorLoader.registerListener(LOADER_ID_NETWORK_RESPONSES, this);
		mNetworkCursorLoader.startLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log2.info(TAG, "onDestroy");
		if(mNetworkCursorLoader != null) {
			// Unregistering first means no result reaches this service after destruction. The
			// loader is then cancelled, stopped and reset.
			mNetworkCursorLoader.unregisterListener(this);
			mNetworkCursorLoader.cancelLoad();
			mNetworkCursorLoader.stopLoading();
			mNetworkCursorLoader.reset();
		}
	}

	/**
	 * Returns the {@link String} tag associated with this {@link NetworkIntentService}
	 * instance.
	 *
	 * @return {@link String} tag associated with this {@link NetworkIntentService}
	 */
	@Override
	public String getSenderTag() {
		return mSenderTag;
	}

	/**
	 * Handles the results
	 *
	 * @param loader the loader
	 * @param data the cursor data result
	 */
	@Override
	public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
		Log2.info(TAG, "onLoadComplete");
		switch(loader.getId()){
			// Any other loader ID is ignored.
			case LOADER_ID_NETWORK_RESPONSES:
				ResponseCacheCleaner.processResponse(data, getContentResolver(), this);
				break;
		}
	}
}
