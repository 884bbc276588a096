package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.common.util.ViewUtils;

/**
 * To be used with ViewPager to provide a tab indicator
 * component which give constant feedback as to
 * the user's scroll.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout.
     */
    public interface TabColorizer {

        /**
         * Get the color to use for an indicator for a particular position in the ViewPager
         *
         * @param position of the ViewPager
         * @return color to use
         */
        int getIndicatorColor(int position);
    }

    /**
     * Selects the page of the clicked tab.
     */
    private class TabClickListener implements OnClickListener {

        /**
         * The tab index is the clicked view's position in the strip. This relies on strip order
         * matching adapter order. Views not in the strip are ignored.
         */
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Creates the default view for a tab.
     *
     * @param ctx - the Context of this view
     */
    protected TextView createDefaultTabView(Context ctx) {

        TextView tv = new TextView(ctx);
        tv.setGravity(Gravity.CENTER);
        // 14sp text with 16dp vertical padding. At density 2.0 the padding is 32px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTypeface(ResourcesCompat.getFont(ctx, R.font.stag_sans_book));
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Set ripple attribute for tab
        final TypedValue value = new TypedValue();
        // The theme's selectableItemBackground gives the touch feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        tv.setBackgroundResource(value.resourceId);
        tv.setAllCaps(true);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, padding, 0, padding);

        return tv;
    }

    /**
     * Moves the tab strip indicator and the scroll position along with the ViewPager
     * and forwards the events to the page change listener.
     */
    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Holds a ViewPager.SCROLL_STATE_* value, despite the parameter name below.
         */
        private int scrollState;

        @Override
        public void onPageScrollStateChanged(final int scrollOrientation) {
            this.scrollState = scrollOrientation;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(scrollOrientation);
            }
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            // Callbacks for pages without a tab are dropped, e.g. before populateTabStrip has run.
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }

            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Scroll follows the drag. Position 1, offset 0.5, tab width 200 gives 100px past tab
            // 1's left edge.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            // Forwarding happens after the strip has moved. The outer listener sees the same
            // arguments.
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // When idle, e.g. after setCurrentItem without a drag, the indicator jumps here.
            // During drag or settle, onPageScrolled already moves it.
            if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            // Exactly one tab ends up selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    // Fields
    private final int titleOffset;

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    //Array to hold the titles for the tabs for content description
    private SparseArray<String> tabTitles = new SparseArray<>();

    private ViewPager.OnPageChangeListener pageChangeListener;
    private ColorStateList tabTextColors;
    private boolean distributeEvenly;
    private int tabViewResId;
    private int tabViewTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true); //ViewGroup

        // 24dp kept visible left of the scrolled-to tab. At density 3.0 this is 72px.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        // The strip must be the only child, since HorizontalScrollView allows one.
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Requires viewPager and its adapter to be set. Each call appends tabs, so setViewPager clears
     * the strip first.
     */
    public void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        View tabView;

        for (int i = 0; i < adapter.getCount(); i++) {
            tabView = null;
            TextView textView = null;

            // If there's a custom view required for a tab, inflate it from a xml
            if (tabViewResId != 0) {
                // attachToRoot is false so the view gets LinearLayout params from tabStrip. The
                // cast at 880 relies on that. It is added at 897.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewResId, tabStrip, false);
                textView = (TextView) tabView.findViewById(tabViewTextViewId);
            }

            // Accommodate for either the default format or custom one, if we failed to inflate it
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // Covers the default view and a custom layout whose root is itself the TextView.
            if (textView == null && TextView.class.isInstance(tabView)) {
                textView = (TextView) tabView;
            }

            //If we distribute the tabs evenly then the tabs have
            // to have their width resized, so do this
            if (distributeEvenly) {
                // Width 0 with weight 1 shares the strip equally. setDistributeEvenly and
                // setTextColor affect only tabs built after they are called.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            //Apply all colors to the text if necessary
            if (tabTextColors != null && textView != null) {
                textView.setTextColor(tabTextColors);
            }

            ViewUtils.setText(textView, adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = tabTitles.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);

            //If we're starting specifically on a tab
            // the we get the tab to be selected
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the current tab back into view once attached.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p/>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets whether or not the tabs should be "distributed evenly"
     * across the available width
     *
     * @param distributeEvenly - true|false
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener} to which the page events are forwarded.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Set the colors, which will be used for the selected indicator
     *
     * @param colors to be used for the indicators within the loop
     *               around your ViewPager
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set Tab text colors
     *
     * @param colors - default ColorStateList the text should have
     */
    public void setTextColor(ColorStateList colors) {
        tabTextColors = colors;
    }

    /**
     * Set the ViewPager whose pages are shown as tabs.
     *
     * @param viewPager - a ViewPager to which our set
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared even when viewPager is null, which leaves the strip empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces the pager's single legacy listener. Other listeners must go through
            // setOnPageChangeListener here to be forwarded.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }
    }

    /**
     * Allows us to scroll through the tabs to
     * a given position in ViewPager
     * <p/>
     * This positioning of module has two steps:
     * 1) to get the X-offset of a specified view id
     * 2) to scroll to this position
     *
     * @param tabIndex     - index of a tab in the ViewPager
     * @param extraXOffset - offset
     */
    private void scrollToTab(int tabIndex, int extraXOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        //Get the 0-based offset of the view from the tab strip
        View selectedChild = tabStrip.getChildAt(tabIndex);

        if (selectedChild != null) {
            // Example: tab left 300, extra 50, titleOffset 72 scrolls to 278.
            int targetPosition = selectedChild.getLeft() + extraXOffset;

            //Make sure that we exclude the offset from being scrolled (title on 1st tab)
            // unless we're on 1st position or scrolling further
            if (tabIndex > 0 || extraXOffset > 0) {
                // Leaves titleOffset pixels of the previous tab showing. The first tab with no
                // drag scrolls to its own left edge.
                targetPosition -= titleOffset;
            }

            //Scroll horizontally
            scrollTo(targetPosition, 0);
        }

    }

}
