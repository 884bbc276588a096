/*
 * Base for drawer fragments that show a ViewPager of pages with a heading, an "n of total"
 * indicator, prev/next arrows that fade out, a progress bar and an optional button. onCreateView
 * inflates the layout and binds the views; onActivityCreated then applies the fragment arguments
 * to hide the header, the indicator or the button. Subclasses later call setAdapter, which hides
 * the progress bar and refreshes the indicator and arrows, and every page change refreshes them
 * again. Subclasses supply the pages and may override onButtonClick.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import com.draneria.spg.HotelOverviewActivity;
import com.draneria.spg.R;

public abstract class DrawerCarouselFragment extends PropertyLoadFragment {
    protected static final String ARG_BUTTON_TEXT = "button_text";

    /**
     * Its value is copied into mDoOmniture in onActivityCreated, defaulting to false.
     */
    protected static final String ARG_DO_OMNITURE = "bLetActivityDoOmniture";

    protected static final String ARG_SHOW_HEADER = "show_header";

    /**
     * Defaults to true; false hides the page indicator.
     */
    protected static final String ARG_INDICATOR_VISIBLE = "bShowPageIndicator";

    private ViewPager mViewPager;

    private TextView mIndicator;

    private TextView mDrawerHeader;

    private Button mButton;

    private ImageView mNextImage;

    private ImageView mPrevImage;

    private ProgressBar mProgressBar;

    private Animation mAnimation;


    public DrawerCarouselFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = getThemedInflater(inflater).inflate(R.layout.drawer_carousel, null);
        mDrawerHeader = (TextView) v.findViewById(R.id.drawer_heading);
        mIndicator = (TextView) v.findViewById(R.id.pager_header);
        mProgressBar = (ProgressBar) v.findViewById(R.id.tile_progress);
        mNextImage = (ImageView) v.findViewById( R.id.btn_next );
        mPrevImage = (ImageView) v.findViewById( R.id.btn_prev );

        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        // Only page selection matters here: it redraws the pager and refreshes the indicator and
        // arrows.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.invalidate();
                updateHeaderCount(position);
                updateIndicatorArrows( position );
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });

        mButton = (Button) v.findViewById(R.id.drawer_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClick();
            }
        });
        // One Animation instance is started on both arrows; setFillAfter keeps the faded end state
        // after it finishes.
        mAnimation = AnimationUtils.loadAnimation( v.getContext(), R.anim.indicator_arrows_fadeout );
        mAnimation.setFillAfter( true );
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() is used without a null check here, so the fragment must be created with
        // an arguments bundle.
        final boolean showHeader = getArguments().getBoolean(ARG_SHOW_HEADER, true);
        if (!showHeader) {
            getView().findViewById(R.id.drawer_heading).setVisibility(View.GONE);
        }

        final boolean showPageIndicator = getArguments().getBoolean(ARG_INDICATOR_VISIBLE, true);
        if (!showPageIndicator) {
            View header = getView().findViewById(R.id.pager_header);
            header.setVisibility(View.GONE);
        }

        // A null or empty text hides the button entirely, so onButtonClick is never reached.
        String buttonText = getStringArgument(ARG_BUTTON_TEXT);
        if (TextUtils.isEmpty(buttonText)) {
            mButton.setVisibility(View.GONE);
        } else {
            mButton.setText(buttonText);
        }

        mDoOmniture = getArguments().getBoolean(ARG_DO_OMNITURE, false);
    }


    /** Retrieve a String argument. */
    protected String getStringArgument(String argName) {
        String str = null;
        Bundle args = getArguments();
        if (args != null) {
            str = args.getString(argName);
        }
        return str;
    }


    protected void setDrawerHeader(CharSequence text) {
        if (mDrawerHeader != null) {
            mDrawerHeader.setText(text);
        }
    }


    public void setOffscreenPageLimit(int limit) {
        // mViewPager is used without a null check, so this must run after onCreateView.
        mViewPager.setOffscreenPageLimit(limit);
    }


    protected void setAdapter(final PagerAdapter adapter) {
        // The progress bar is hidden whether or not the pager exists.
        hideProgressBar();
        if (mViewPager != null) {
            mViewPager.setAdapter(adapter);
            updateHeaderCount(mViewPager.getCurrentItem());
            updateIndicatorArrows( mViewPager.getCurrentItem() );
        } else {
            updateHeaderCount( 0 );
            updateIndicatorArrows( 0 );
        }
    }


    protected void setCurrentItem(int itemIndex) {
        mViewPager.setCurrentItem(itemIndex);
    }


    protected int getCurrentItemIndex() {
        // Returns -1 when no view has been created yet.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }


    protected void redrawViewPager() {
        mViewPager.invalidate();
    }


    protected void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }


    protected void updateHeaderCount(int selectedPageIndex) {
        if (mIndicator != null && mViewPager != null) {
            // An adapter must already be set; for example, selected index 2 of 5 pages formats
            // count_of_total with 3 and 5.
            int size = mViewPager.getAdapter().getCount();
            if (size == 0) {
                mIndicator.setText("");
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    mIndicator.setText(String.format(activity.getText(R.string.count_of_total).toString(),
                            selectedPageIndex + 1, size));
                }
            }
        }
    }


    /**
     * Does nothing by default.
     */
    protected void onButtonClick() {
        // to be overridden by subclasses that want a button
    }


    protected void launchHotel(long hotelId) {
        Intent intent = new Intent(getActivity(), HotelOverviewActivity.class);
        intent.putExtra("hotel_code", hotelId);
        // Opens the hotel overview at section 1.
        intent.putExtra("section", 1);
        startActivity(intent);
    }
    
    protected void updateIndicatorArrows( int currentPosition ) {
        if ( mPrevImage == null || mNextImage == null ) {
            return;
        }
        // The prev arrow is hidden on the first page and the next arrow on the last; otherwise
        // each arrow is shown and fades out again. For example, with 3 pages, position 1 shows
        // both arrows and position 2 shows only prev.
        if ( currentPosition == 0 ) {
            mPrevImage.clearAnimation();
            mPrevImage.setVisibility(View.GONE);
        } else {
            mPrevImage.setVisibility(View.VISIBLE);
            mPrevImage.startAnimation( mAnimation );
        }
        // With an empty adapter, count - 1 is -1, so the next arrow is hidden at every position.
        if ( currentPosition >= (mViewPager.getAdapter().getCount() - 1) ) {
            mNextImage.setVisibility(View.GONE);
            mNextImage.clearAnimation();
        } else {
            mNextImage.setVisibility(View.VISIBLE);
            mNextImage.startAnimation( mAnimation );
        }
    }
}
