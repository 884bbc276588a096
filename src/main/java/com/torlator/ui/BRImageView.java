/*
 * Extends ImageView to track whether an image has been shown and which URL it holds, fading in the
 * first loaded bitmap and showing a default background after a failed load. All setImageBitmap
 * overloads reach the four-argument form, which stores both keys, takes currentUrl from the
 * secondary key and decides whether to animate. hasImage and currentUrl survive instance-state
 * saving through SavedState. reset clears both and reapplies the padding captured on the first
 * failure.
 */
package com.torlator.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torlator.images.loader.ImageLoadResult;
import com.torlator.util.FrameworkLogger;
import com.torlator.shared.Styleable;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class BRImageView extends ImageView {

	/**
	 * From the doEntryAnimation attribute, default true.
	 */
	private boolean animateOnLoad;

	/**
	 * Once true, entry animation is skipped until reset clears it.
	 */
	private boolean hasImage;
	private String currentUrl;

	/**
	 * 0 means no failure background is set.
	 */
	private int defaultImageRes;

	/**
	 * Captured on the first failure only; reset reapplies it.
	 */
	private Rect originalPadding;

	/**
	 * Counts onDraw calls since reset; while 0 the view has not been drawn, so a bitmap set then
	 * appears without fading.
	 */
	private int drawCount = 0;

	String primaryKey;
	String secondaryKey;

	public BRImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		secondaryKey = null;
		primaryKey = null;
		readAttributes(attrs);
	}

	public BRImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		secondaryKey = null;
		primaryKey = null;
		readAttributes(attrs);
	}

	public BRImageView(Context context) {
		super(context);
		secondaryKey = null;
		primaryKey = null;
		readAttributes(null);
	}

	/**
	 * Binary string of the identity hash code; distinct views can share a hash.
	 */
	public static String identityHash(ImageView v) {
		return Integer.toBinaryString(System.identityHashCode(v));
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.BRImageView);

		animateOnLoad = a.getBoolean(Styleable.BRImageView_doEntryAnimation, true);
		defaultImageRes = a.getResourceId(Styleable.BRImageView_defaultImage, 0);

		a.recycle();
	}

	/**
	 * Non-null keys are stored as new String copies; null keys stay null.
	 */
	private void storeKeys(String primary, String secondary) {

		if (primary != null) {
			primaryKey = new String(primary);
		} else {
			primaryKey = null;
		}

		if (secondary != null) {
			secondaryKey = new String(secondary);
		} else {
			secondaryKey = null;
		}

	}

	/**
	 * setImageBitmap(null) runs the override, which sets hasImage true, so hasImage must be
	 * cleared after that call.
	 */
	public void reset() {
		setImageBitmap(null);
		hasImage = false;
		currentUrl = null;
		drawCount = 0;
		if (originalPadding != null)
			setPadding(originalPadding.left, originalPadding.top, originalPadding.right,
					originalPadding.bottom);
	}

	/**
	 * The padding snapshot is taken before anything else on the first failure. The fallback is set
	 * as the background, not the image. It fades in only for a synchronous failure before any
	 * image, then counts as shown.
	 */
	public void displayFailureImage(ImageLoadResult result, boolean wasSynchronous) {
		FrameworkLogger.log("BRImageView", "displayFailureImage");
		if (originalPadding == null) {
			originalPadding = new Rect();
			originalPadding.left = getPaddingLeft();
			originalPadding.right = getPaddingRight();
			originalPadding.top = getPaddingTop();
			originalPadding.bottom = getPaddingBottom();
		}
		if (defaultImageRes != 0) {
			setBackgroundResource(defaultImageRes);
		}
		currentUrl = null;

		if (wasSynchronous && !hasImage && animateOnLoad) {
			animateIn();
			hasImage = true;
		}
	}

	public void showFailureImage(boolean wasSynchronous) {
		displayFailureImage(null, wasSynchronous);
	}

	/**
	 * A null currentUrl never matches, even when url is null.
	 */
	public boolean isUrlCurrent(String url) {
		return currentUrl != null && TextUtils.equals(currentUrl, url);
	}

	/**
	 * Fades from transparent to opaque on API 14 and later; earlier versions show the image
	 * without animating.
	 */
	protected void animateIn() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setAlpha(0f);
			animate().alpha(1.0f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCount++;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any state not written by onSaveInstanceState fails this cast with ClassCastException.
		SavedState ss = (SavedState) state;
		hasImage = ss.hasImage;
		currentUrl = ss.currentUrl;
		super.onRestoreInstanceState(ss.getSuperState());
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.hasImage = hasImage;
		ss.currentUrl = currentUrl;
		return ss;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap, true, null, null);
	}

	public void setImageBitmap(Bitmap bitmap, boolean animate) {
		setImageBitmap(bitmap, animate, null, null);
	}

	/**
	 * A null secondary key clears currentUrl. Fading needs all of: animateOnLoad, a non-null
	 * bitmap, animate true, no image shown yet and at least one draw. hasImage becomes true even
	 * for a null bitmap.
	 */
	public void setImageBitmap(Bitmap bitmap, boolean animate, String primary, String secondary) {
		super.setImageBitmap(bitmap);
		storeKeys(primary, secondary);

		currentUrl = secondary;
		boolean doAnim = animateOnLoad && (bitmap != null);
		doAnim = doAnim && animate;

		if (doAnim && !hasImage && drawCount != 0) {
			animateIn();
		}
		hasImage = true;
	}

	/**
	 * reset runs first so the view's image state and padding are cleared before the resource is
	 * shown.
	 */
	@Override
	public void setImageResource(int resId) {
		reset();
		super.setImageResource(resId);
	}

	/**
	 * Saved instance state of a {@link BRImageView}: whether it shows an image, and its URL.
	 */
	public static class SavedState extends View.BaseSavedState {
		boolean hasImage;
		String currentUrl;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Fields are read in the order writeToParcel writes them: an int flag, then the string.
		 */
		private SavedState(Parcel in) {
			super(in);
			hasImage = in.readInt() != 0;
			currentUrl = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(hasImage ? 1 : 0);
			out.writeString(currentUrl);
		}

		/**
		 * Parcelable requires this static CREATOR field to rebuild the state from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

}
