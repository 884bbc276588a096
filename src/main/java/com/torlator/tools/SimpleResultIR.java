package com.torlator.tools;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * This IR hands the finished image runnable to a ResultHandler.
 * Create this IR with a ResultHandler, which receives this IR when the image is ready.
 *
 */
public class SimpleResultIR extends ImageManager.ImageRunnable {
	
	private static final String TAG = SimpleResultIR.class.getSimpleName();
	
	/**
	 * Held weakly, so the handler must be kept reachable elsewhere until the image is ready.
	 */
	WeakReference<ResultHandler> mResultHandlerRef;
	
	public SimpleResultIR(ResultHandler resultHandler) {
		mResultHandlerRef = new WeakReference<SimpleResultIR.ResultHandler>(resultHandler);
	}
	
	/**
	 * Create this IR with some flags like ImageRunnable.FLAG_DECODE_IN_BACKGROUND
	 * 
	 * @see ImageManager.ImageRunnable
	 * @param resultHandler The handler of the result.
	 * @param flags The desired flags.
	 */
	public SimpleResultIR(ResultHandler resultHandler, int flags) {
		super(flags);
		// With a null handler, the reference stays null and run() does nothing.
		if (resultHandler != null) {
            mResultHandlerRef = new WeakReference<SimpleResultIR.ResultHandler>(resultHandler);
        } else {
            Log.e(TAG, "Null ImageView.");
        }
	}

	@Override
	public void run() {
		if (mResultHandlerRef != null) {
			ResultHandler handler = mResultHandlerRef.get();
			if (handler != null) {
				// The handler receives this runnable and calls getBitmap or getResizedBitmap
				// itself.
				handler.handleImageResult(this);
			}
		}
	}

	public interface ResultHandler {
		public void handleImageResult(SimpleResultIR result);
	}

}
