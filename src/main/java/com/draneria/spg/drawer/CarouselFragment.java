/*
 * Abstract base for drawer panels that page through items in a ViewPager. Each panel can show a
 * heading, an "n of total" counter, previous and next arrow hints, a progress bar and an optional
 * action button. onCreateView binds the views and installs a page listener. onActivityCreated
 * applies the ARG_ options from the fragment arguments. Subclasses supply content through
 * setAdapter, which hides the progress bar and refreshes the counter and arrows; every page
 * selection refreshes them again. onButtonClick is an empty hook for subclasses, and launchHotel
 * opens the hotel overview screen.
 */
package com.draneria.spg.drawer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.property.HotelOverviewActivity;
import com.draneria.spg.property.PropertyLoadFragment;

public abstract class CarouselFragment extends  PropertyLoadFragment {

    /**
     * Keys read in onActivityCreated: heading and counter default to shown, omniture defaults to
     * false, and the button is hidden when its text is missing or empty.
     */
    protected static final String ARG_SHOW_HEADER = "show_header";
    protected static final String ARG_BUTTON_TEXT = "button_text";
    protected static final String ARG_DO_OMNITURE = "bLetActivityDoOmniture";
    protected static final String ARG_INDICATOR_VISIBLE = "bShowPageIndicator";

    protected Button mButton;

    private ViewPager mViewPager;
    private TextView mDrawerHeader;
    private TextView mIndicator;
    private ProgressBar mProgressBar;
    private ImageView mPrevImage;
    private ImageView mNextImage;
    private Animation mAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = getThemedInflater(inflater).inflate(R.layout.carousel, null);

        mDrawerHeader = (TextView) fragmentView.findViewById(R.id.drawer_heading);
        mIndicator = (TextView) fragmentView.findViewById(R.id.pager_header);
        mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.tile_progress);
        mNextImage = (ImageView) fragmentView.findViewById(R.id.btn_next);
        mPrevImage = (ImageView) fragmentView.findViewById(R.id.btn_prev);


        mViewPager = (ViewPager) fragmentView.findViewById(R.id.pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter and arrows in step with the newly selected page.
                mViewPager.invalidate();
                updateHeaderCount(position);
                updateIndicatorArrows(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClick();
            }
        });

        // One Animation object is shared by both arrows. setFillAfter keeps its final frame after
        // the fade ends instead of snapping back.
        mAnimation = AnimationUtils.loadAnimation(fragmentView.getContext(), R.anim.indicator_arrows_fadeout);
        mAnimation.setFillAfter(true);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires fragment arguments: these getBoolean calls dereference getArguments() with no
        // null check, unlike getStringArgument.
        boolean showHeader = getArguments().getBoolean(ARG_SHOW_HEADER, true);

        if (!showHeader) {
            getView().findViewById(R.id.drawer_heading).setVisibility(View.GONE);
        }
        boolean showCount = getArguments().getBoolean(ARG_INDICATOR_VISIBLE, true);
        if (!showCount) {
            View v = getView().findViewById(R.id.pager_header);
            v.setVisibility(View.GONE);
        }
        String sButtonText = getStringArgument(ARG_BUTTON_TEXT);
        if (TextUtils.isEmpty(sButtonText)) {
            mButton.setVisibility(View.GONE);
        } else {
            mButton.setText(sButtonText);
        }
        // Sets the mDoOmniture field inherited from the superclass.
        mDoOmniture = getArguments().getBoolean(ARG_DO_OMNITURE, false);
    }


    /**
     * Returns null when there is no argument bundle or the key is absent.
     */
    protected String getStringArgument (String identifier) {
        String value = null;
        Bundle bundle = getArguments();
        if (null != bundle) {
            value = bundle.getString(identifier);
        }
        return value;
    }

    protected void setDrawerHeader(CharSequence headerText) {
        if (null != mDrawerHeader) {
            mDrawerHeader.setText(headerText);
        }
    }

    /**
     * Only valid after onCreateView, since mViewPager is null until then.
     */
    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    protected void setAdapter(PagerAdapter adapter) {
        // The progress bar is hidden first, even when the pager view does not exist yet.
        hideProgressBar();
        if (null != mViewPager) {
            mViewPager.setAdapter(adapter);
            updateHeaderCount(mViewPager.getCurrentItem());
            updateIndicatorArrows(mViewPager.getCurrentItem());
        } else {
            updateHeaderCount(0);
            updateIndicatorArrows(0);
        }
    }
    protected void setCurrentItem(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * Returns -1 before the view exists, so isAtBeginning reports true then.
     */
    protected int getCurrentItemIndex (){
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    protected void hideProgressBar() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Needs an adapter, because getAdapter().getCount() is dereferenced. For example, position 2
     * of 5 pages formats count_of_total with 3 and 5. An empty adapter clears the text, and
     * nothing changes while there is no activity.
     */
    protected void updateHeaderCount(int zero_based_position) {
        if (null != mIndicator && mViewPager != null) {
            final int total = mViewPager.getAdapter().getCount();

            int currentIndex = zero_based_position + 1; // convert to 1 based
            if (total == 0) {
                mIndicator.setText("");
            } else {
                Activity act = getActivity();
                if (act != null) {
                    mIndicator.setText(
                            String.format(
                                    act
                                            .getText(R.string.count_of_total)
                                            .toString(),
                                    currentIndex, total));
                }
            }

        }
    }

    /**
     * True on the first page, and also before the pager exists.
     */
    public boolean isAtBeginning () {
        final int currentIndex = getCurrentItemIndex();
        return currentIndex <= 0;
    }

    protected void onButtonClick() {
    }

    /**
     * Passes the code as extra "hotel_code" and fixes "section" at 1 for HotelOverviewActivity.
     */
    protected void launchHotel(long code) {
        Intent intent = new Intent(getActivity(), HotelOverviewActivity.class);
        intent.putExtra("hotel_code", code);
        intent.putExtra("section", 1);
        startActivity(intent);
    }

    /**
     * With 4 pages, position 0 hides prev and fades next, while position 3 fades prev and hides
     * next; a single page hides both. clearAnimation stops a running fade on a hidden arrow, and
     * an adapter must already be set.
     */
    protected void updateIndicatorArrows(int currentPosition) {
        if (mPrevImage != null && mNextImage != null) {
            if (currentPosition == 0) {
                mPrevImage.clearAnimation();
                mPrevImage.setVisibility(View.GONE);
            } else {
                mPrevImage.setVisibility(View.VISIBLE);
                mPrevImage.startAnimation(mAnimation);
            }
            if (currentPosition >= mViewPager.getAdapter().getCount() - 1) {
                mNextImage.setVisibility(View.GONE);
                mNextImage.clearAnimation();
            } else {
                mNextImage.setVisibility(View.VISIBLE);
                mNextImage.startAnimation(mAnimation);
            }
        }
    }
}
