/*
 * Turns the LinearLayout's children, except those tagged "notATab", into tabs. One selector
 * drawable, sized to the selected tab, is drawn behind or above them and slides to a clicked tab.
 * onFinishInflate collects the tabs and loads the drawable. onLayout sizes the selector and moves
 * it to the selected tab. A click runs selectTab, which updates the selected flags, notifies the
 * listener and animates the selector through SelectorOffsetTarget. Clicks are ignored until a
 * listener is set and still reachable through its weak reference.
 */
package com.torlator.ui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torlator.util.FrameworkLogger;
import com.torlator.shared.Styleable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CalvinTabs extends LinearLayout {

	private static final String TAG = CalvinTabs.class.getSimpleName();
	/**
	 * Rebuilt by collectTabs; order follows child order without the skipped views.
	 */
	private ArrayList<View> tabs = new ArrayList<View>();
	/**
	 * Slide duration in ms, default 250.
	 */
	private int animationDuration;
	/**
	 * Index into tabs; onLayout reads tabs.get(selectedIndex), so it must stay below the tab count
	 * if tabs are collected again.
	 */
	private int selectedIndex;
	private boolean drawSelectorOnTop;

	/**
	 * -1 means no attribute; onFinishInflate then uses a gray ColorDrawable.
	 */
	private int selectorResId;
	private Drawable selectorDrawable;
	private int selectorWidth;
	private int selectorHeight;
	/**
	 * Horizontal translation of the selector in px, written by onLayout and by the animator.
	 */
	private float selectorOffset;

	private OnClickListener tabClickListener;
	/**
	 * A weak reference, so this view does not keep the listener alive; once it is collected,
	 * clicks do nothing.
	 */
	private WeakReference<TabListener> listenerRef;
	private ObjectAnimator offsetAnimator;
	protected SelectorOffsetTarget selectorHelper;

	/**
	 * The three constructors do the same setup, differing only in what reaches readAttributes.
	 */
	public CalvinTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedIndex = 0;
		drawSelectorOnTop = false;
		selectorHelper = new SelectorOffsetTarget(this);
		tabClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listenerRef == null || listenerRef.get() == null) {
					return;
				}
				selectTab(view);
			}
		};

		listenerRef = new WeakReference<TabListener>(null);
		animationDuration = 250;
		readAttributes(attrs, 0);
	}

	public CalvinTabs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		selectedIndex = 0;
		drawSelectorOnTop = false;
		selectorHelper = new SelectorOffsetTarget(this);
		tabClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listenerRef == null || listenerRef.get() == null) {
					return;
				}
				selectTab(view);
			}
		};

		listenerRef = new WeakReference<TabListener>(null);
		animationDuration = 250;
		readAttributes(attrs, defStyle);
	}

	public CalvinTabs(Context context) {
		super(context);
		selectedIndex = 0;
		drawSelectorOnTop = false;
		selectorHelper = new SelectorOffsetTarget(this);
		tabClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listenerRef == null || listenerRef.get() == null) {
					return;
				}
				selectTab(view);
			}
		};

		listenerRef = new WeakReference<TabListener>(null);
		animationDuration = 250;
		readAttributes(null, 0);
	}

	/**
	 * Bounds are set at the origin in onLayout, so this translation places the selector under the
	 * selected tab.
	 */
	private void drawSelector(Canvas canvas) {
		// we'll use the calculated offset based on the selected tab's
		// coordinates
		if (selectorDrawable != null) {
			canvas.save();
			canvas.translate(selectorOffset, getPaddingTop());
			selectorDrawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Without attributes the defaults from the constructor stay.
	 */
	private void readAttributes(AttributeSet attrs, int defStyle) {
		if (attrs == null) {
			return;
		}

		TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.CalvinTabs);

		selectorResId = a.getResourceId(Styleable.CalvinTabs_selectorDrawable, -1);
		animationDuration = a.getInt(Styleable.CalvinTabs_animationDuration, 250);
		drawSelectorOnTop = a.getBoolean(Styleable.CalvinTabs_drawSelectorOnTop,
				false);
		// be sure to recycle!
		a.recycle();
	}

	/**
	 * Only logs; a tab passes with width 0 or weight 1.
	 */
	private void checkTabSize(View tab) {
		LayoutParams params = (LayoutParams) tab.getLayoutParams();
		if (params.width == 0 || params.weight == 1.0f) {
			return;
		}

		FrameworkLogger.e(TAG, "all tabs should be equal size and weight");
	}

	/**
	 * A running slide is cancelled first so two animators don't write the offset at once. With one
	 * value, ObjectAnimator reads the start from getSelectorOffset, so the slide begins where the
	 * selector is now.
	 */
	private void animateSelectorTo(View view) {
		if (offsetAnimator != null && offsetAnimator.isRunning()) {
			offsetAnimator.cancel();
			offsetAnimator = null;
		}

		offsetAnimator = ObjectAnimator.ofFloat(selectorHelper,
				"selectorOffset", new float[] { view.getX() });
		offsetAnimator.setDuration(animationDuration);
		offsetAnimator.start();
	}

	/**
	 * Listeners are reattached on each call; selectedIndex is not reset.
	 */
	public void collectTabs() {
		tabs.clear();
		for (int i = 0; i < getChildCount(); ++i) {
			View view = getChildAt(i);
			if (view.getTag() != null && "notATab".equals(view.getTag()))
				continue;

			tabs.add(view);
			checkTabSize(view);
		}

		for (View tab : tabs) {
			tab.setOnClickListener(tabClickListener);
		}
	}

	/**
	 * Tabs are matched by identity. A view not in tabs deselects all of them and leaves
	 * selectedIndex unchanged, yet the listener is still called and the selector still moves to
	 * that view.
	 */
	protected void selectTab(View tabView) {
		for (int i = 0; i < tabs.size(); ++i) {
			View tab = tabs.get(i);
			if (tabView == tab) {
				selectedIndex = i;
				tab.setSelected(true);
			} else {
				tab.setSelected(false);
			}
		}

		TabListener listener = listenerRef.get();
		if (listener != null) {
			listener.onTabSelected(this, selectedIndex, tabView);
		}

		animateSelectorTo(tabView);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The order of the two calls decides whether the selector covers the tabs or sits behind
		// them.
		if (drawSelectorOnTop) {
			// draw the tabs on the bottom
			super.dispatchDraw(canvas);
			// draw the selector on the top
			drawSelector(canvas);
		} else {
			// draw the selector on the bottom
			drawSelector(canvas);
			// draw the tabs on the top
			super.dispatchDraw(canvas);
		}
	}

	/**
	 * Tabs and the selector drawable are loaded only here, after XML inflation.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		collectTabs();

		if (selectorResId != -1) {
			selectorDrawable = getContext().getResources().getDrawable(
					selectorResId);
		} else {
			FrameworkLogger.e(TAG, "selectorDrawable wasn't set");
			selectorDrawable = new ColorDrawable(Color.GRAY);
		}
	}

	/**
	 * On a changed layout the selector is resized to the selected tab's measured size. The offset
	 * jumps to the tab's x without animating whenever they differ, as after a width change.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (tabs.size() == 0) {
			return;
		}

		View selectedView = tabs.get(selectedIndex);
		if (changed && tabs.size() != 0) {
			selectedView.setSelected(true);
			selectorWidth = selectedView.getMeasuredWidth();
			selectorHeight = selectedView.getMeasuredHeight();

			selectorDrawable.setBounds(0, 0, selectorWidth, selectorHeight);
		}
		// only redraw if the selected tab has moved
		if (selectorOffset != selectedView.getX()) {
			selectorOffset = selectedView.getX();
			invalidate();
		}
	}

	/**
	 * The caller must keep its own reference to the listener, since only a weak one is kept here.
	 */
	public void setTabListener(TabListener tabListener) {
		listenerRef = new WeakReference<TabListener>(tabListener);
	}


	/**
	 * The property ("selectorOffset") that the slide animation drives; moves the selector and redraws.
	 */
	protected static class SelectorOffsetTarget {
		/**
		 * Target object the "selectorOffset" animation drives through the getter and setter below.
		 */
		private final CalvinTabs tabs;

		public SelectorOffsetTarget(CalvinTabs tabs) {
			this.tabs = tabs;
		}

		public float getSelectorOffset() {
			return tabs.selectorOffset;
		}

		/**
		 * Each animation step moves the selector and redraws the tab bar.
		 */
		public void setSelectorOffset(float selectorOffset) {
			tabs.selectorOffset = selectorOffset;
			tabs.invalidate();
		}
	}

}
