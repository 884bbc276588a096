/*
 * Shows a "current of total" caption for a ViewPager. It registers itself as the pager's
 * page-change listener, rewrites the caption whenever a page is selected and forwards every event
 * to an optional second listener. setViewPager must be called first; until then
 * notifyDataSetChanged and page selection return without doing anything. The caption is written
 * only when the adapter is a PropertyDetailsImageViewPagerAdapter.
 */
package com.pelridor.mrt.core.network.image;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view.PropertyDetailsImageViewPagerAdapter;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private Context context;

    private ViewPager pager;
    private LinearLayout itemContainer;
    private TextView itemTextContainer;
    private List<ImageView> items;

    private ViewPager.OnPageChangeListener onPageChangeListener;

    public SimpleViewPagerIndicator(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setup();
    }

    /**
     * The layout is inflated into this view itself, and the container, caption and list are
     * assigned only when an inflater is available.
     */
    private void setup() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.view_pager_indicator, this);

            itemContainer = (LinearLayout) findViewById(R.id.pager_indicator_container);
            itemTextContainer = (TextView) findViewById(R.id.pager_indicator_container_title);

            items = new ArrayList<ImageView>();
        }
    }

    /**
     * Clears the container and image list, then rebuilds the caption from the pager's current
     * item. Example: current item 2 of 5 pages formats with 3 and 5, prefixed by one space.
     */
    public void notifyDataSetChanged() {
        if (null == pager || null == pager.getAdapter()) {
            //please set ViewPager
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        itemContainer.removeAllViews();
        if (items != null) {
            items.clear();
        }

        int count = adapter.getCount();

        if (adapter instanceof PropertyDetailsImageViewPagerAdapter) {
            final String imageIndicatorFormat = getResources().getString(R.string.property_details_viewpager_indicator);
            String imageTextContainerText = " " ;
            imageTextContainerText += String.format(imageIndicatorFormat, (pager.getCurrentItem() + 1), count);
            itemTextContainer.setText(imageTextContainerText);
        }
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This setter keeps a single listener on the pager, so any other party wanting page events
        // must be passed to setOnPageChangeListener here instead.
        this.pager.setOnPageChangeListener(this);
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /*
     * Listener for handling click of selector items.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int selectorPageIndex = (Integer) v.getTag();
            pager.setCurrentItem(selectorPageIndex);
        }
    };

    /**
     * Sets the current position of indicator.
     */
    private void setCurrentItem(int index) {
        if (null == pager || null == pager.getAdapter()) {
            //please set ViewPager
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();

        if (adapter instanceof PropertyDetailsImageViewPagerAdapter) {
            final String imageIndicatorFormat = getResources().getString(R.string.property_details_viewpager_indicator);
            String imageTextContainerText = " " ;
            // index is zero-based, hence the + 1 in the caption.
            imageTextContainerText += String.format(imageIndicatorFormat, (index + 1), count);
            itemTextContainer.setText(imageTextContainerText);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The caption is updated before the forwarded listener sees the new page.
        setCurrentItem(position);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    public void showText() {
        itemTextContainer.setVisibility(VISIBLE);
        // GONE also removes the container from layout, leaving only the caption visible.
        itemContainer.setVisibility(GONE);
    }
}
