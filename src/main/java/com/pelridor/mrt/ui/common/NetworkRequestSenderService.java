package com.pelridor.mrt.ui.common;

import android.app.Service;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;

/**
 * Superclass for {@link Service}s that handle network responses via
 * {@link #onLoadComplete(Loader, Cursor)}.
 * <p>
 * A {@link CursorLoader} for the network responses is registered when the service is created
 * and unregistered when it is destroyed.
 */
public abstract class NetworkRequestSenderService extends Service implements Loader.OnLoadCompleteListener<Cursor>,
		NetworkResponseListener {

	private static final String TAG = NetworkRequestSenderService.class.getSimpleName();

	/**
	 * This is the listener ID for the response loader. onLoadComplete ignores any other ID.
	 */
	private static final int LOADER_ID_NETWORK_RESPONSES = 1003;

	private String mSenderTag;

	private CursorLoader mNetworkCursorLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		Log2.info(TAG, "onCreate");

		// create a tag associated with this class
		mSenderTag = NetworkUtils.createTag(getClass());
		// Services have no LoaderManager, so the loader is created, registered and started here.
		// It is torn down in onDestroy.
		mNetworkCursorLoader = ResponseCacheCleaner.createLoader(this, this);
		mNetworkCursorLoader.registerListener(LOADER_ID_NETWORK_RESPONSES, this);
		mNetworkCursorLoader.startLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log2.info(TAG, "onDestroy");
		if(mNetworkCursorLoader != null) {
			// Unregistering before cancel and stop keeps results from arriving after destruction.
			// The reset then closes the loaded cursor.
			mNetworkCursorLoader.unregisterListener(this);
			mNetworkCursorLoader.cancelLoad();
			mNetworkCursorLoader.stopLoading();
			mNetworkCursorLoader.reset();
		}
	}

	/**
	 * Returns the {@link String} tag associated with this {@link NetworkRequestSenderService}
	 * instance.
	 *
	 * @return {@link String} tag associated with this {@link NetworkRequestSenderService}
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
			case LOADER_ID_NETWORK_RESPONSES:
				ResponseCacheCleaner.processResponse(data, getContentResolver(), this);
				break;
		}
	}
}
