package com.torlator.tools;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Sets the image on one ImageView, optionally only if the view's tag still matches.
 */
public class SimpleImageViewIR extends ImageManager.ImageRunnable {
	private static final String TAG = SimpleImageViewIR.class.getSimpleName();

	WeakReference<ImageView> mImageViewRef;
	private Object mTag = null;

	/**
	 * This is a simple ImageRunnable used by ImageManager.
	 * @param view
	 */
	public SimpleImageViewIR(ImageView view) {
		// No flags: the tag is not checked and decoding is not done in the background.
		this.mImageViewRef = new WeakReference<ImageView>(view);
	}
	
	/**
	 * Create this runnable with an option to check the tag on the ImageView.
	 * This is used to test a tag before displaying an image instead of simply performing a
	 * byTag cancel.
	 * @param view
	 */
	public SimpleImageViewIR(ImageView view, int flags) {
		super(flags);
		mTag = null;
        if (view != null) {
            this.mImageViewRef = new WeakReference<ImageView>(view);
            // FLAG_MATCH_TAG here is ImageRunnable's 0x1000, not ImageViewImageRunnable's 0x0004.
            if ((flags & FLAG_MATCH_TAG) != 0) {
                mTag = view.getTag();
            }
        } else {
            this.mImageViewRef = new WeakReference<ImageView>(null);
            Log.e(TAG, "Null ImageView.");
        }
	}

	@Override
	public void run() {
		ImageView v = mImageViewRef.get();
		// only set the image if we have no tag or it matches the view tag
        if (v != null
                && (mTag == null || mTag.equals(v.getTag()) || // equals works
                                                               // for numbers
                (mTag instanceof String &&  // works for Strings
                        v.getTag() != null
                        && v.getTag() instanceof String && ((String) mTag).equalsIgnoreCase((String) v.getTag())))) {

            Bitmap b = getResizedBitmap();
            // A null or zero-width bitmap leaves the view's current image in place. A tag mismatch
            // is skipped without logging.
            if (b != null && b.getWidth() > 0) {
				v.setImageBitmap(b);
            } else {
                Log.d(TAG, "Returned bitmap is empty.");
            }
        } else if (v == null) {
            Log.w(TAG, "ImageView was null when image download completed.");
        }
	}
}
