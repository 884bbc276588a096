/*
 * Vertical LinearLayout of fixed-width tiles that scrolls within clamped extents and turns touch
 * gestures into tile clicks, sideways swipe callbacks, vertical scrolls and flings, while a
 * Scroller-driven runnable moves a fold angle between 0 and 90. onTouchEvent records the down
 * point, then on move locks to one axis once either axis passes 20 pixels: X sends swipe
 * notifications, Y scrolls or builds an overscroll amount at the ends. On release a tap becomes a
 * click or a folded-tiles notice depending on the fold angle, a fast release becomes a fling, and
 * a positive overscroll amount is handed to a ScrollRunnable that runs it back down. The target
 * callbacks compare each runnable with the stored current one, and stopMotion ends and clears all
 * three at every new touch. Listeners are held only through weak references.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.torlator.ui.FlingRunnable;
import com.torlator.ui.FlingRunnable.FlingTarget;
import com.torlator.ui.ScrollRunnable;
import com.torlator.ui.ScrollRunnable.ScrollTarget;
import com.draneria.spg.R;
import com.draneria.spg.drawer.TileTools.TileInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vertical list of tiles that can be scrolled, flung, swiped sideways per tile
 * and folded under / out with an animation. Overscrolling past either end
 * builds up an overscroll amount that springs back on release.
 */
public class TileList extends LinearLayout implements ScrollTarget, FlingTarget {
	private static final Logger log = LoggerFactory.getLogger(TileList.class);

	public static final int TEMPLATE_STANDARD = 1;
	public static final int TEMPLATE_STANDARD_NO_BUTTON = 2;

	// layout variables
	private int mScrollMin = 0;
	private int mScrollMax = 0;
	/**
	 * Fraction of the view height the list may scroll above its first tile; with the default 0.25
	 * and an 800 pixel tall view, mScrollMin becomes -200.
	 */
	private double mScrollMinScale = 0.25;
	// touch handling data
	private long mClickInterval = 500;
	/**
	 * elapsedRealtime of the last accepted click, 0 until the first one.
	 */
	private long mLastClick = 0;
	/**
	 * Set by foldUnder and reset to -1 when the animation started by foldOut finishes.
	 */
	private int mSelectedTileIndex;

	/**
	 * Rises by one per 20 pixels dragged past an end, capped at 4; while it is non-zero a release
	 * does not start a fling.
	 */
	private float mOverscrollAmount = 0;
	private static final float OVERSCROLL_ANGLE_GROWTH_RATE = 20;
	private static final float OVERSCROLL_MAX_ANGLE = 4;

	/**
	 * Fling bounds in pixels per second; the maximum is a fifth of the platform value.
	 */
	private int mMinimumVelocity, mMaximumVelocity;
	private VelocityTracker mVelocityTracker;
	private ScrollTarget mOvershootScrollTarget;
	private FlingRunnable mFlingRunnable;
	private ScrollRunnable mScrollRunnable;
	private ScrollRunnable mOvershootRunnable;

	// touch handling
	private int mDownX, mDownY; // starting x,y of first touch event in a chain
	/**
	 * mLastX is never changed after the down event, so horizontal distances are measured from the
	 * down point; mLastY moves only while scrolling inside the extents.
	 */
	private int mLastX, mLastY; // last registered x,y in a chain
	private boolean mScrollingX, mScrollingY; // currently
	private long mDownEventTime; // timestamp (ms)

	private static final int TAP_THRESHOLD = 300; // ms
	private static final int TAP_DISTANCE_THRESHOLD = 20; // pixels
	// variables for tracking animation completion progress
	private float mLastAnimatedAmount;
	/**
	 * Fold angle from 0 to 90; move events act only at 0, and taps at 90 are reported as folded
	 * tiles clicked.
	 */
	private float mAnimatedAmount;

	private Matrix mMatrix;
	private Camera mCamera;
	private Camera mOverscrollCamera;

	private Drawable mOverscrollTopDrawable;
	private Drawable mOverscrollBottomDrawable;
	// duration of the fold animation (ms)
	private static final int FOLDING_ANIMATION_DURATION = 500;

	private static final int FOLD_ANIMATION_MINIMUM = 0;
	private static final int FOLD_ANIMATION_MAXIMUM = 90;

	private static final int ANIMATION_START_DELAY = 50;
	private static final long DEFAULT_MIN_CLICK_INTERVAL = 500; // ms

	/**
	 * A single params instance is shared by every tile added.
	 */
	private LayoutParams mChildLayoutParams;
	private int mTileSpacing;
	private int mTileWidth;

	/**
	 * Screen X at the moment a horizontal swipe is locked in; swipe deltas are measured from here,
	 * not from the down point.
	 */
	private float mStartRawX;

	public TileList(Context context) {
		super(context);
		init(null);
	}

	public TileList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TileList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		setWillNotDraw(false);
		setOrientation(VERTICAL);

		if (attrs != null) {
			TypedArray attrsArray = getContext().obtainStyledAttributes(attrs,
					new int[] { R.attr.tileListScrollMinScale });
			// Falls back to 0.25 when the attribute is not set.
			mScrollMinScale = attrsArray.getFloat(0, 0.25f);
			attrsArray.recycle();
			log.debug("FOUND SCROLL MIN SCALE TO BE " + mScrollMinScale);
		} else {
			log.debug("FAILED TO GET ATTRS TO SCALE TOP MARGIN VIA THEME");
		}
		mTileWidth = (int) getResources().getDimension(R.dimen.tile_small_width);
		mTileSpacing = (int) getResources().getDimension(R.dimen.tile_small_spacing);
		mChildLayoutParams = new LayoutParams(mTileWidth, LayoutParams.WRAP_CONTENT);
		// Half the spacing above and half below each tile puts one full spacing between
		// neighbours.
		mChildLayoutParams.bottomMargin = mTileSpacing / 2;
		mChildLayoutParams.topMargin = mTileSpacing / 2;

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity() / 5;
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void addTile(View smallTile) {
		addTile(smallTile, getChildCount());
	}

	public void addTile(View smallTile, int position) {
		smallTile.setLayoutParams(mChildLayoutParams);
		// Zero measure specs are UNSPECIFIED, so the tile takes its natural size; onMeasure never
		// measures children, so this is the size the layout uses.
		smallTile.measure(0, 0);
		addView(smallTile, position);
		requestLayout();
		// Scrolls far above any top; the layout requested above runs calcScrollExtents, which
		// clamps the scroll to mScrollMin, so the list rests at its top after each add.
		scrollTo(0, -10000);
	}

	public void foldOut() {
		animateFoldOut();
	}

	public void foldUnder(int index) {
		mSelectedTileIndex = index;
		animateFoldUnder();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		calcScrollExtents();

		// The glow drawables are reloaded on every size change, with bounds covering the full
		// width and height shifted by the left padding.
		mOverscrollBottomDrawable = getResources().getDrawable(R.drawable.overscroll_glow_bottom);
		mOverscrollBottomDrawable
				.setBounds(getPaddingLeft(), 0, getPaddingLeft() + w, h);
		mOverscrollBottomDrawable.setDither(true);

		mOverscrollTopDrawable = getResources().getDrawable(R.drawable.overscroll_glow_top);
		mOverscrollTopDrawable
				.setBounds(getPaddingLeft(), 0, getPaddingLeft() + w, h);
		mOverscrollTopDrawable.setDither(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Height comes from the spec and width straight from the layout params; super is not
		// called, so children are not measured here.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		ViewGroup.LayoutParams params = getLayoutParams();
		setMeasuredDimension(params.width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Child bottoms may move on each layout, so the extents and the clamped scroll are
		// recomputed.
		calcScrollExtents();
	}

	/**
	 * Example: an 800 pixel view with scale 0.25 gives min -200; tiles ending at 1500 give max
	 * 700, while tiles ending at 500 give -300, which is raised to -200 so the list cannot scroll.
	 */
	private void calcScrollExtents() {
		// max should be the bottom of the bottom most tile
		mScrollMin = -(int) (getMeasuredHeight() * mScrollMinScale);
		if (getChildCount() > 0) {
			View lastChild = getChildAt(getChildCount() - 1);
			mScrollMax = lastChild.getBottom() - getMeasuredHeight();
		}
		else {
			mScrollMax  = mScrollMin;
		}
		if (mScrollMax < mScrollMin) { mScrollMax = mScrollMin; }
		if (getScrollY() < mScrollMin) { scrollTo(0, mScrollMin); }
		if (getScrollY() > mScrollMax) { scrollTo(0,mScrollMax); }
	}

	
	/**
	 * Finds the tile under the point and assigns the given drawable state to the background of
	 * each direct child of that tile; the tile must be a ViewGroup; returns whether a tile was
	 * hit.
	 */
	private boolean attemptAlterTouchedState(int event_x, int event_y, int[] state) {
		boolean ret = false;
		int selectedIndex = getTileClicked(event_x, event_y);
		if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
			View view = getChildAt(selectedIndex);
			ViewGroup vg = (ViewGroup)view;
			for (int i=0; i< vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				if (child.getBackground() != null) {
					child.getBackground().setState(state);		
				}
			}
			ret = true;
		}
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int event_x = (int) event.getX();
		int event_y = (int) event.getY();
		boolean handled = false;

		trackEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopMotion();
			mDownEventTime = System.currentTimeMillis();

			mDownY = event_y;
			mLastY = event_y;
			mDownX = event_x;
			mLastX = event_x;
			mScrollingY = false;
			mScrollingX = false;
			// see if we are on a visible tile
			View firstChild = getChildAt(0);
			// Compared in content coordinates; a touch above the first tile's top returns false,
			// so the rest of that gesture is not delivered to this view.
			if (firstChild != null && mDownY + getScrollY() >= firstChild.getTop()) {
				attemptAlterTouchedState(event_x, event_y, new int[] {android.R.attr.state_window_focused, android.R.attr.state_focused});
				attemptAlterTouchedState(event_x, event_y, new int[] {android.R.attr.state_window_focused, android.R.attr.state_focused});
				handled = true;
			}
			break;

		// A secondary pointer going up ends the gesture the same way as the last one.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			attemptAlterTouchedState(event_x, event_y, null);
			if (mScrollingX) {
				// if scrolling in X then send stop and clear the flag
				notifyTileSwipeStop();
				mScrollingX = false;
				handled = true;
			}
			else {
				mScrollingY = false;
				if (isTap(System.currentTimeMillis(), event_x, event_y)) {
					// At angle 90, the state foldUnder animates to, any tap reports the folded
					// tiles instead of a single tile.
					if (mAnimatedAmount == FOLD_ANIMATION_MAXIMUM) {
						notifyFoldedTilesClicked();
					} else {
						handled = attemptClick(event_x, event_y);
					}
				} else {
					if (mOverscrollAmount == 0) {
						// Velocity in pixels per second, capped at mMaximumVelocity; it must
						// exceed mMinimumVelocity in either direction to fling.
						mVelocityTracker.computeCurrentVelocity(1000, (float) mMaximumVelocity);
						int velocityY = (int) mVelocityTracker.getYVelocity();
						if ((Math.abs(velocityY)) > mMinimumVelocity) {
							startFling(velocityY);
						}
					}
				}
				if (mOverscrollAmount > 0) {
					mOvershootScrollTarget = new OvershootScrollTarget();
					mOvershootRunnable = new ScrollRunnable(
							mOvershootScrollTarget, this);
					// The runnable is asked to move X by minus the current amount over 1000 ms,
					// and OvershootScrollTarget adds each X step to mOverscrollAmount.
					mOvershootRunnable.startScrollBy(-(int) mOverscrollAmount,
							0, 1000);

				}
				handled = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			attemptAlterTouchedState(event_x, event_y, null);
			// Nothing scrolls or swipes unless the fold angle is exactly 0.
			if (mAnimatedAmount == 0) {

				// don't start scrolling unless we have crossed a threshold
				int scrollY = getScrollY();

				int diffY = mLastY - event_y;
				int diffX = mLastX - event_x;
				int absY = Math.abs(diffY);
				int absX = Math.abs(diffX);

				// The axis is chosen once per gesture, on the first move more than 20 pixels from
				// the down point on either axis.
				if (!mScrollingX && !mScrollingY
						&& (absY > TAP_DISTANCE_THRESHOLD || absX > TAP_DISTANCE_THRESHOLD)) {
					mScrollingX = (absX > absY);
					// Ties go to vertical: a move of 25 pixels on both axes scrolls rather than
					// swipes.
					mScrollingY = absY >= absX;
					if (mScrollingX) {
						mStartRawX = event.getRawX();
						int selectedIndex = getTileClicked(event_x, event_y);
						// getTileClicked returns -1 off the tiles and getChildAt then gives null,
						// so no swipe start is sent.
						View view = getChildAt(selectedIndex);
						if (view != null) {
							notifyTileSwipeStart(selectedIndex, (TileInfo)view.getTag());
						}
					}
				}
				if (mScrollingX) {
					// Positive when the finger has moved left of where the swipe began.
					notifyTileSwipe(mStartRawX - event.getRawX());
					handled = true;
				}
				else if (mScrollingY) {
					onTouchMoveOverscroll(event_y, scrollY, diffY);
					handled = true;
				}

			}
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * will check to see if event is over a valid tile as a tap. clicks that
	 * follow the previous click within clickInterval are ignored
	 */
	public boolean attemptClick(int event_x, int event_y) {
		// Example: with a 500 ms interval, taps at 1000, 1400 and 1600 ms give clicks at 1000 and
		// 1600 only.
		long currentTimeMillis = SystemClock.elapsedRealtime();
		if (currentTimeMillis - mLastClick > mClickInterval) {
			// Recorded before the hit test, so a tap that misses every tile still starts a new
			// interval.
			mLastClick = currentTimeMillis;
			int selectedIndex = getTileClicked(event_x, event_y);
			if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
				clickTile(selectedIndex);
				return true;
			}
		}
		return false;
	}

	public void clickTile(int selectedIndex) {
		View view = getChildAt(selectedIndex);
		if (view != null) {
			notifyTileClicked(selectedIndex, (TileInfo)view.getTag());
		}
	}

	/**
	 * Example: with max 300, scrollY 290 and diffY 30, the first branch scrolls 10 to the end;
	 * later moves find amountToGo 0 and set the overscroll from diffY, which keeps growing because
	 * mLastY is not updated, so 60 pixels gives 3 and 100 gives 5, capped at 4.
	 */
	private void onTouchMoveOverscroll(int event_y, int scrollY, int diffY) {
		if (scrollY + diffY >= mScrollMax) {
			int amountToGo = -scrollY + mScrollMax;
			if (amountToGo > 0) {
				scrollBy(0, amountToGo);
			} else {
				mOverscrollAmount = (diffY / OVERSCROLL_ANGLE_GROWTH_RATE);
				if (mOverscrollAmount > OVERSCROLL_MAX_ANGLE) {
					mOverscrollAmount = OVERSCROLL_MAX_ANGLE;
				}
				invalidate();
			}
		} else if (scrollY + diffY <= mScrollMin) {
			int amountToGo = scrollY - mScrollMin;
			if (amountToGo > 0) {
				scrollBy(0, -amountToGo);
			} else {
				mOverscrollAmount = -diffY / OVERSCROLL_ANGLE_GROWTH_RATE;
				if (mOverscrollAmount > OVERSCROLL_MAX_ANGLE) {
					mOverscrollAmount = OVERSCROLL_MAX_ANGLE;
				}
				invalidate();
			}
		} else {
			mOverscrollAmount = 0;
			scrollBy(0, diffY);
			// mLastY advances only here, so each in-range move scrolls by the distance since the
			// previous one.
			mLastY = event_y;
		}
	}

	private void trackEvent(MotionEvent event) {
		// Obtained lazily and fed every event, including the down, so the release velocity covers
		// the whole gesture.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(event);
	}

	/**
	 * is a tap an event that occurs close enough in time and position to a down
	 * event to fire a click event
	 */
	private boolean isTap(long currentTimeMillis, float event_x, float event_y) {
		// A tap ends within 300 ms and under 20 pixels from the down point on each axis.
		return currentTimeMillis - mDownEventTime < TAP_THRESHOLD
				&& Math.abs(event_x - mDownX) < TAP_DISTANCE_THRESHOLD
				&& Math.abs(event_y - mDownY) < TAP_DISTANCE_THRESHOLD;
	}

	/**
	 * this does not check for border clicks. The touch event should be in the
	 * list view
	 */
	private int getTileClicked(float event_x, float event_y) {
		// Stays -1 when no tile holds the point; comparisons are strict, so the margins between
		// tiles and their exact edges hit nothing.
		int selectedIndex = -1;
		int childCount = getChildCount();
		event_y = event_y + getScrollY();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getTop() < event_y && child.getBottom() > event_y) {
				selectedIndex = i;
				break;
			}
		}

		return selectedIndex;
	}

	/**
	 * Sets the angle absolutely: mLastAnimatedAmount is reset to 0 first, so the result is just
	 * the angle clipped to 0 to 90.
	 */
	private void animateTo(float angle) {
		mAnimatedAmount = 0;
		mLastAnimatedAmount = 0;
		addAnimationAmount(angle);
	}

	/**
	 * Adds angle to the animation
	 * 
	 * @param angle
	 *            Amount to add to the animation. The angle will be clipped to
	 *            valid ranges.
	 */
	private void addAnimationAmount(float angle) {
		mAnimatedAmount = mLastAnimatedAmount + angle;

		if (mAnimatedAmount < 0)
			mAnimatedAmount = 0;
		if (mAnimatedAmount > FOLD_ANIMATION_MAXIMUM)
			mAnimatedAmount = FOLD_ANIMATION_MAXIMUM;

	}

	// fold animation methods

	private void animateFoldUnder() {
		mAnimationRunnable = new FoldingAnimationRunnable(false);
		mAnimationRunnable.start();
	}

	private void animateFoldOut() {
		mAnimationRunnable = new FoldingAnimationRunnable(true);
		mAnimationRunnable.start();
	}


	private FoldingAnimationRunnable mAnimationRunnable;

	/**
	 * Each start replaces mAnimationRunnable, and run does nothing unless it is still that field's
	 * value, so a newer fold supersedes an older one at its next frame.
	 */
	public class FoldingAnimationRunnable implements Runnable {
		private boolean mRestartAnimation = false;
		private boolean mAnimateToClosed = false;
		private Scroller mScroller = new Scroller(getContext(),
				new AccelerateDecelerateInterpolator());

		public FoldingAnimationRunnable(boolean animateToClosed) {
			mAnimateToClosed = animateToClosed;
		}

		public void start() {
			mRestartAnimation = true;
			// The first frame runs after a 50 ms delay; later frames are posted with no delay.
			TileList.this.postDelayed(this, ANIMATION_START_DELAY);

		}

		public void stop() {
			TileList.this.removeCallbacks(this);
			mAnimationRunnable = null;
		}

		public void run() {

			if (mAnimationRunnable == this) {
				if (mRestartAnimation) {
					int startY, endY;

					// Starts from the current angle, so a fold reversed midway runs from there: at
					// 40 heading to 0 the distance is -40 over the full 500 ms.
					startY = (int) mAnimatedAmount;
					endY = mAnimateToClosed ? FOLD_ANIMATION_MINIMUM
							: FOLD_ANIMATION_MAXIMUM;

					int distance = endY - startY;

					mScroller.startScroll(0, startY, 0, distance,
							FOLDING_ANIMATION_DURATION);
					mRestartAnimation = false;
				}

				boolean more = mScroller.computeScrollOffset();

				TileList.this.animateTo(mScroller.getCurrY());

				if (more) {
					TileList.this.invalidate();
					TileList.this.post(this);
				} else {
					// Clearing mAnimationRunnable makes any run still queued for this instance a
					// no-op.
					stop();
					// Only the animation toward 0, the one foldOut starts, calls onDrawerClosed.
					if (mAnimateToClosed) {
						onDrawerClosed();
					}
				}
			}
		}

	}

	private void onDrawerClosed() {
		mSelectedTileIndex = -1;
	}

	/**
	 * notifies the listener of a tile click with the index of the tile and
	 * its tile info
	 */
	private void notifyTileClicked(int index, TileInfo tileInfo) {
		OnTileEventListener listener = mEventListener.get();
		if (listener != null) {
			listener.onTileClicked(index, tileInfo);
		}
	}

	/**
	 * fires when the list is tapped while the tiles are fully folded
	 */
	private void notifyFoldedTilesClicked() {
		OnTileEventListener listener = mEventListener.get();
		if (listener != null) {
			listener.onFoldedTilesClicked();
		}
	}

	/**
	 * notifies our listener of a tile swipe left/right, with the delta click
	 * from the first touch event
	 * 
	 * @param delta
	 */
	private void notifyTileSwipe(float delta) {
		OnTileSwipeListener swipeListener = mSwipeListener.get();
		if (swipeListener != null) {
			swipeListener.onTileSwipe(delta);
		}
	}

	/**
	 * Notifies our listener of the tile swipe start event
	 */
	private void notifyTileSwipeStart(int index, TileInfo tileInfo) {
		OnTileSwipeListener swipeListener = mSwipeListener.get();
		if (swipeListener != null) {
			swipeListener.onTileSwipeStart(index, tileInfo);
		}		
	}

	/**
	 * Notifies our listener that the tile swipe stop event has occurred
	 */
	private void notifyTileSwipeStop() {
		OnTileSwipeListener swipeListener = mSwipeListener.get();
		if (swipeListener != null) {
			swipeListener.onTileSwipeStop();
		}		
	}

	public interface OnTileEventListener {
		/**
		 * event that fires when a tile is clicked. notifies index and type of
		 * tile
		 * 
		 * @param index
		 * @param tileInfo
		 */
		public void onTileClicked(int index, TileInfo tileInfo);

		/**
		 * Fires when folded tiles are clicked (usually meaning they should be
		 * unfolded)
		 */
		public void onFoldedTilesClicked();
	}

	/**
	 * Weak references only: the caller must keep its own reference to a listener, or callbacks
	 * stop once it is collected.
	 */
	private WeakReference<OnTileEventListener> mEventListener;
	private WeakReference<OnTileSwipeListener> mSwipeListener;

	public void setOnTileEventListener(OnTileEventListener listener) {
		mEventListener = new WeakReference<OnTileEventListener>(listener);
	}

	public interface OnTileSwipeListener {
		/**
		 * Notifies our listener that a tile swipe has occurred
		 * 
		 * @param delta
		 *            lateral swipe distance (positive is a left-hand swipe)
		 */
		public void onTileSwipe(float delta);

		/**
		 * Notifies our listener of the tile swipe start event
		 */
		public void onTileSwipeStart(int index, TileInfo tileInfo);

		/**
		 * Notifies our listener that the tile swipe stop event has occurred
		 */
		public void onTileSwipeStop();
	}

	public void setOnTileSwipeListener(OnTileSwipeListener listener) {
		mSwipeListener = new WeakReference<OnTileSwipeListener>(listener);
	}

	/**
	 * Matching tiles are collected first and removed after the loop, so removals do not shift the
	 * indices being iterated.
	 */
	public void deleteTilesWithTextTag(String textTagToRemove) {
		List<View> toRemove = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			View tile = getChildAt(i);
			if (tile != null) {
				Object tag = tile.getTag();
				if (tag instanceof TileInfo) {
					// Matched without regard to case, and only on tiles whose tag is a TileInfo.
					if (((TileInfo)tag).getTag().equalsIgnoreCase(textTagToRemove)) {
						toRemove.add(tile);
					}
				}
			}
		}
		for (View view : toRemove) {
			removeView(view);
		}
	}

	/**
	 * Ends every running motion and clears the fields, so the identity checks in shouldFling and
	 * shouldScroll fail for any runnable ended here.
	 */
	private void stopMotion() {
		if (mFlingRunnable != null) {
			mFlingRunnable.endFling();
			mFlingRunnable = null;
		}
		if (mScrollRunnable != null) {
			mScrollRunnable.endScroll();
			mScrollRunnable = null;
		}

		if (mOvershootRunnable != null) {
			mOvershootRunnable.endScroll();
			mOvershootRunnable = null;
		}
	}

	private void startFling(int velocityY) {
		stopMotion();
		int y = getScrollY();
		// No fling starts while the scroll lies outside the extents.
		if (y < mScrollMin || y > mScrollMax) {
			return;
		}
		mFlingRunnable = new FlingRunnable(this);
		mFlingRunnable.start(0, velocityY);
	}

	public void onFlingEnd(FlingRunnable flingRunnable) {
		// Cleared only if the ending runnable is still the current one, so a late end from an
		// older runnable leaves a newer one in place.
		if (mFlingRunnable == flingRunnable) {
			mFlingRunnable = null;
		}
	}

	public boolean shouldFling(FlingRunnable flingRunnable) {
		return mFlingRunnable == flingRunnable;
	}

	public void reportStartingFlingValues(FlingRunnable flingRunnable,
			int finalXLocation, int finalYLocation, int duration) {
	}

	public boolean shouldScroll(ScrollRunnable scrollRunnable) {
		return mScrollRunnable == scrollRunnable;
	}

	public void reportInitialScrollValues(ScrollRunnable scrollRunnable,
			int finalX, int finalY, int duration) {
	}

	public void onScrollEnd(ScrollRunnable scrollRunnable) {
		if (scrollRunnable == mScrollRunnable) {
			mScrollRunnable = null;
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		scrollByOverscrollGlow(x, y);
	}

	private void scrollByOverscrollGlow(int x, int y) {
		// Example: at scrollY 100 with max 120, scrollBy(0, 50) lands on 120; when clamping, the X
		// offset is set to 0.
		if (getScrollY() + y > mScrollMax) {
			super.scrollTo(0, mScrollMax);
		} else if (getScrollY() + y < mScrollMin) {
			super.scrollTo(0, mScrollMin);
		} else {
			super.scrollBy(x, y);
		}
	}

	/**
	 * Target for the overscroll spring-back: its scroll steps change mOverscrollAmount instead of
	 * the view's scroll position.
	 */
	private class OvershootScrollTarget implements ScrollTarget {

		public boolean shouldScroll(ScrollRunnable scrollRunnable) {
			return scrollRunnable == mOvershootRunnable;
		}

		public void scrollBy(int x, int y) {
			// Only the X step is used, matching the X distance passed to startScrollBy on release.
			mOverscrollAmount = mOverscrollAmount + x;
			invalidate();
		}

		public void reportInitialScrollValues(ScrollRunnable scrollRunnable,
				int finalXLocation, int finalYLocation, int duration) {
			// do nothing
		}

		public void onScrollEnd(ScrollRunnable scrollRunnable) {
			if (mOvershootRunnable == scrollRunnable) {
				mOvershootRunnable = null;
			}
		}
	}

}
