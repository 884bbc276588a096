/*
 * Once its image is ready, draws the bitmap into the ImageView with id imageViewId inside the item
 * at position of an adapter view, which is held weakly so a discarded view is skipped.
 */
package com.torlator.tools;

import android.graphics.Bitmap;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

public class SimpleAdapterViewIR extends ImageManager.ImageRunnable {

	WeakReference<AdapterView<?>> mAdapterViewRef;
	int position;
	int imageViewId;

	public SimpleAdapterViewIR(AdapterView<?> view, int position, int imageViewId) {
		// Defaults to background decoding, so ImageManager decodes it on its decode queue.
		this(view, position, imageViewId, ImageManager.ImageRunnable.FLAG_DECODE_IN_BACKGROUND);
	}
	
	public SimpleAdapterViewIR(AdapterView<?> view, int position, int imageViewId, int flags) {
		super(flags);
		this.mAdapterViewRef = new WeakReference<AdapterView<?>>(view);
		this.position = position;
		this.imageViewId = imageViewId;
	}

	@Override
	public void run() {
		AdapterView<?> view = mAdapterViewRef.get();
		if (view != null) {
			// setListItemBitmap draws nothing when this is null or the item is scrolled out of
			// view.
			Bitmap image = getBitmap();
			ImageTools.setListItemBitmap(view, position, imageViewId, image);
		}
	}
}
