/*
 * Accordion item that shows a pager of offers with dot indicators, and the current offer's title
 * in the header. While collapsed, a Handler re-posts a runnable every three seconds to move to the
 * next page, wrapping to the first. Expanding stops that loop and collapsing restarts it. The
 * running state lives in the autoScrolling flag, which lets the loop resume after the view is
 * attached again. When there are no offers, the pager is hidden and a retry button forwards to the
 * AccordionCallback.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.draneria.shared.model.Offer;
import com.draneria.spg.R;
import com.draneria.spg.common.util.AnimationUtil;
import com.draneria.spg.home.adapter.OfferPagerAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Accordion MVP offers display
 */
public class MVPAccordionItem extends AccordionItem {

    private final static long AUTO_SCROLL_DELAY = TimeUnit.SECONDS.toMillis(3);

    private ViewPager viewPager;
    PageIndicatorDots pageIndicator;

    /**
     * True from the start to the end of an expand or collapse animation; exposed through
     * isAnimating.
     */
    private boolean animating;
    private View retryButton;
    private AccordionCallback accordionCallback;
    private AnimationUtil.InterpolationListener interpolatorListener;
    private AnimationUtil.InterpolationListener reversedListener;
    private Handler handler;
    private ArrayList<Offer> offers;
    /**
     * Whether the timed loop should keep going. It stays set across detach so that
     * onAttachedToWindow can restart the loop.
     */
    private boolean autoScrolling = false;
    /**
     * Index of the shown offer, kept in step with the pager by the page-change listener and by
     * advancePage.
     */
    private int currentPage;


    public MVPAccordionItem(Context context) {
        super(context);
        bindViews();
    }

    public MVPAccordionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public MVPAccordionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindViews();
    }

    /**
     * Shows the pager and dots, hides retry and starts from page 0. With an empty list the adapter
     * and dots are still set up, but startAutoScroll does nothing.
     */
    private void showOffers(ArrayList<Offer> offerList, OfferPagerAdapter.OfferClickListener clickListener) {
        viewPager.setVisibility(VISIBLE);
        pageIndicator.setVisibility(VISIBLE);
        retryButton.setVisibility(GONE);

        offers = offerList;
        currentPage = 0;
        if (offers != null) {
            OfferPagerAdapter pagerAdapter = new OfferPagerAdapter(offerList, clickListener);
            viewPager.setAdapter(pagerAdapter);
            // Keep every offer page loaded
            viewPager.setOffscreenPageLimit(offers.size());

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Fires for both swipes and setCurrentItem calls from advancePage, so the dots and
                // header follow every page change.
                @Override
                public void onPageSelected(int i) {
                    currentPage = i;
                    showCurrentOffer();
                }
            });

            pageIndicator.setNumberOfDots(offers.size());
            startAutoScroll();
        }
    }

    /**
     * Each run advances one page and schedules the next. Once the flag is cleared, a run already
     * queued does nothing and the loop ends.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling) {
                advancePage();
                startAutoScroll();
            }
        }
    };

    private void bindViews() {
        handler = new Handler();

        // ViewPager for offers
        viewPager = (ViewPager) contentArea.findViewById(R.id.include_mytoday_whattodo_viewpager);
        pageIndicator = (PageIndicatorDots) contentArea.findViewById(R.id.mytoday_pagerindicatordots);

        // Retry button for offers error
        retryButton = contentArea.findViewById(R.id.mytoday_btn_retry);
    }

    /**
     * Updates the dots and header for the current page straight away, rather than waiting for the
     * first tick.
     */
    private void startAutoScroll() {
        if ( offers != null && !offers.isEmpty() ) {
            showCurrentOffer();
            // Each call replaces any queued run. The flag is set after posting, and the runnable reads
            // it only when it runs.
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY);
            autoScrolling = true;
        }
    }

    private void showCurrentOffer() {
        pageIndicator.updateSelectedDot(currentPage);
        Offer offer = offers.get(currentPage);
        headerText.setText(offer.getTitle());
    }

    /**
     * Wraps around the list. With three offers, page 1 goes to 2 and page 2 goes back to 0.
     */
    private void advancePage() {
        if (currentPage >= offers.size() - 1) {
            currentPage = 0;
        } else {
            currentPage++;
        }
        viewPager.setCurrentItem(currentPage, true);
    }

    /**
     * Clearing the flag and removing the queued run both stop the loop, even if a run is already
     * due.
     */
    private void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    /**
     * Removes only the queued run and keeps the flag, so onAttachedToWindow can resume scrolling.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    public interface AccordionCallback {
        void onExpanded();
        void onCollapsed();
        void onRetry();
    }

    public void setOffers(ArrayList<Offer> offers, OfferPagerAdapter.OfferClickListener clickListener) {
        showOffers(offers, clickListener);
    }

    private Animation.AnimationListener expandAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            expanded = true;
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private Animation.AnimationListener collapseAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            expanded = false;
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void expand(boolean animate) {
        // Already expanded, so nothing changes and no listener is notified.
        if (!expanded) {
            // Animated expansion sets expanded only when the animation ends, through
            // expandAnimationListener. Listeners are still notified right away below.
            if (animate) {
                AnimationUtil.animateExpand(contentArea, 350, interpolatorListener, expandAnimationListener);
                expandCollapseIcon.animate().rotation(expandedRotation).setDuration(100).start();
            } else {
                contentArea.setVisibility(VISIBLE);
                expandCollapseIcon.setRotation(expandedRotation);
                expanded = true;
            }
            expandCollapseIcon.setContentDescription(getResources().getString(R.string.contentdescription_accordion_expand));
            notifyExpansionChanged(true);
        }
    }

    public void showNoOffers() {
        headerText.setText(getResources().getString(R.string.mytoday_mvp_no_offers));
        viewPager.setVisibility(GONE);
        pageIndicator.setVisibility(GONE);
        retryButton.setVisibility(VISIBLE);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accordionCallback != null) {
                    accordionCallback.onRetry();
                }
            }
        });
    }

    @Override
    public void collapse(boolean animate) {
        // Mirrors expand, using the reversed interpolation listener so the same progress handler
        // sees the content closing.
        if (expanded) {
            if (animate) {
                AnimationUtil.animateCollapse(contentArea, 350, reversedListener, collapseAnimationListener);
                expandCollapseIcon.animate().rotation(0).setDuration(100).start();
            } else {
                contentArea.setVisibility(GONE);
                expandCollapseIcon.setRotation(0);
                expanded = false;
            }
            expandCollapseIcon.setContentDescription(getResources().getString(R.string.contentdescription_accordion_collapse));
            notifyExpansionChanged(false);
        }
    }

    /**
     * Auto-scroll runs only while collapsed: expanding stops it and invalidates the pager, and
     * collapsing restarts it from the current page.
     */
    @Override
    protected void notifyExpansionChanged(boolean nowExpanded) {
        super.notifyExpansionChanged(nowExpanded);
        if (nowExpanded) {
            if (accordionCallback != null) {
                accordionCallback.onExpanded();
            }
            stopAutoScroll();
            viewPager.invalidate();
        }
        else
        {
            if (accordionCallback != null) {
                accordionCallback.onCollapsed();
            }
            startAutoScroll();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Passing null clears both listeners. Otherwise the reversed listener reports 1 - f, so a
     * collapse at f = 0.25 is reported as 0.75. It reads the field at call time, so it always
     * forwards to the latest listener.
     */
    public void setContentNormalizedInterpolaterListener(AnimationUtil.InterpolationListener interpolationListener) {
        if (interpolationListener == null) {
            interpolatorListener = null;
            reversedListener = null;
        }
        else {
            interpolatorListener = interpolationListener;
            reversedListener = new AnimationUtil.InterpolationListener() {
                @Override
                public void onInterpolate(float f) {
                    if (interpolatorListener != null) {
                        interpolatorListener.onInterpolate(1 - f);
                    }
                }
            };
        }
    }

    public void setListener(AccordionCallback callback) {
        accordionCallback = callback;
    }


}
