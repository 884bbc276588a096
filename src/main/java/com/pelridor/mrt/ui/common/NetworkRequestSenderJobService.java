package com.pelridor.mrt.ui.common;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.util.AppUtils;

/**
 * JobService requires API 21 or later.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class NetworkRequestSenderJobService extends JobService
		implements Loader.OnLoadCompleteListener<Cursor>,
		NetworkResponseListener {

	private static final int LOADER_ID_NETWORK_RESPONSES = 1013;
	private static final String TAG = NetworkRequestSenderJobService.class.getSimpleName();

	private String mSenderTag;
	private CursorLoader mNetworkCursorLoader;

	@Override
	public void onCreate() {
		super.onCreate();

		Log2.info(TAG, "onCreate");

		// create a tag associated with this class
		mSenderTag = NetworkUtils.createTag(getClass());
		// Responses are watched from creation until finishJob or onDestroy, whichever comes first.
		registerLoader();
	}

	// Creates a new network finished loader and registers it with this class
	private void registerLoader() {
		mNetworkCursorLoader = ResponseCacheCleaner.createLoader(this, this);
		mNetworkCursorLoader.registerListener(LOADER_ID_NETWORK_RESPONSES, this);
		mNetworkCursorLoader.startLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log2.info(TAG, "onDestroy");
		deregisterLoader();
	}

	// Deregisters a network finished loader from this class
	private void deregisterLoader() {
		if(mNetworkCursorLoader != null) {
			mNetworkCursorLoader.unregisterListener(this);
			mNetworkCursorLoader.cancelLoad();
			mNetworkCursorLoader.stopLoading();
			// finishJob may run while processResponse still reads the cursor, so the loader
			// (and with it the cursor) is reset after that on the main thread.
			final CursorLoader loader = mNetworkCursorLoader;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					loader.reset();
				}
			});
			// Clearing the field makes a second call do nothing, for example onDestroy after
			// finishJob.
			mNetworkCursorLoader = null;
		}
	}

	/**
	 * Returns the {@link String} tag associated with this {@link NetworkRequestSenderJobService}
	 * instance.
	 *
	 * @return {@link String} tag associated with this {@link NetworkRequestSenderJobService}
	 */
	@Override
	public String getSenderTag() {
		return mSenderTag;
	}

	/**
	 * Handles the results
	 *
	 * @param loader the loader
	 * @param cursor the cursor data result
	 */
	@Override
	public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
		Log2.info(TAG, "onLoadComplete");
		switch (loader.getId()) {
			// Only the listener ID registered in registerLoader is handled.
			case LOADER_ID_NETWORK_RESPONSES:
				ResponseCacheCleaner.processResponse(cursor, getContentResolver(), this);
				break;
		}
	}

	/**
	 * Finishes the job.
	 *
	 * @param jobParameters the job parameters
	 * @param wantsReschedule true if the job should be rescheduled,
	 *                        false otherwise.
	 */
	protected void finishJob(JobParameters jobParameters, boolean wantsReschedule) {
		Log2.info(TAG, "Finishing Job");

		// Deregister the loader before finishing the job
		deregisterLoader();

		// On Oreo and later the job is ended with jobFinished, which passes the reschedule
		// request. Earlier versions only stop the service, and wantsReschedule is not used.
		if(AppUtils.isAtLeastOreo()) {
			jobFinished(jobParameters, wantsReschedule);
		} else {
			stopSelf();
		}
	}
}
