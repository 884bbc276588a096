/*
 * Shows a carousel of offers inside an accordion section, with the current offer's title in the
 * header and a dot indicator under the pager. setup binds the offers and starts a Handler loop
 * that advances the pager every three seconds. Each page selection, whether from the loop or a
 * swipe, updates currentPosition, the dots and the header. Expanding the section stops the loop
 * and collapsing restarts it, while detaching only removes the pending post, so reattaching
 * resumes it. setNoMvpOfferItems swaps the pager for a retry control and clears the offers, so
 * later starts do nothing.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.draneria.shared.model.SPGOffer;
import com.draneria.spg.R;
import com.draneria.spg.home.MvpPagerAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MVPAccordionItem extends AccordionItem {

    /** Told when the section opens or closes, and when retry is tapped after offers failed to load. */
    public interface Callbacks {
        void onExpand();

        void onCollapse();

        void onRetryClicked();
    }

    /**
     * Gap between automatic page advances: three seconds, or 3000 ms.
     */
    private static final long autoScrollDelayMillis = TimeUnit.SECONDS.toMillis(3);

    private Handler handler;
    private ViewPager viewPager;
    PageIndicatorDots indicatorDots;
    private ArrayList<SPGOffer> offers;
    private View retryButton;
    private View retryContainer;

    /**
     * Set when startAutoScroll posts and cleared only by stopAutoScroll; detaching keeps it set,
     * which is how onAttachedToWindow knows to resume.
     */
    boolean autoScrolling = false;

    /**
     * Index into offers of the page shown, written by both the pager listener and
     * advanceToNextOffer; showCurrentOffer reads it without a bounds check, so it must stay below
     * offers.size().
     */
    int currentPosition;

    Callbacks listener;

    public MVPAccordionItem(Context context) {
        super(context);
        initViews();
    }

    public MVPAccordionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MVPAccordionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shows the pager and dots and hides retry before the null check, so with a null list the
     * pager keeps whatever adapter it had and no loop starts. For a list, the pager keeps every
     * page in memory, the dots match the list size, and the loop starts at offer 0.
     */
    private void bindOffers(ArrayList<SPGOffer> offers, MvpPagerAdapter.MvpPagerAdapterCallbacks offerClickListener){
        viewPager.setVisibility(VISIBLE);
        indicatorDots.setVisibility(VISIBLE);
        retryContainer.setVisibility(GONE);

        this.offers = offers;
        currentPosition = 0;
        if (this.offers != null){
            viewPager.setAdapter(new MvpPagerAdapter(offers, offerClickListener));
            viewPager.setOffscreenPageLimit(this.offers.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float v, int offset) {}

                @Override
                public void onPageScrollStateChanged(int pos) {}

                @Override
                public void onPageSelected(int pos) {
                    currentPosition = pos;
                    // Swipes and automatic advances both arrive here, so the dots and header
                    // follow whichever moved the pager.
                    showCurrentOffer();
                }
            });
            indicatorDots.setNumberOfDots(this.offers.size());
            startAutoScroll();
        }
    }

    private void initViews(){
        handler = new Handler();
        // contentArea and headerText come from AccordionItem; the superclass constructor has
        // already run, so these lookups depend on it having filled contentArea.
        viewPager = (ViewPager) contentArea.findViewById(R.id.include_mytoday_whattodo_viewpager);
        indicatorDots = (PageIndicatorDots) contentArea.findViewById(R.id.mytoday_pagerindicatordots);
        retryButton = contentArea.findViewById(R.id.mytoday_btn_retry);
        retryContainer = contentArea.findViewById(R.id.mytoday_btn_retry_container);
    }

    /**
     * Each call replaces any pending run with one delayed run, and that run calls this method
     * again, so the loop re-posts itself every three seconds. It ends only when stopAutoScroll
     * clears the flag and removes the pending post, and pauses while the view is detached.
     */
    final void startAutoScroll(){
        if (offers != null && !offers.isEmpty()) {
            showCurrentOffer();
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, autoScrollDelayMillis);
            autoScrolling = true;
        }
    }


    final void showCurrentOffer(){
        indicatorDots.setSelectedPage(currentPosition);
        // Needs offers to be non-null and currentPosition to be within its range, or the get call
        // throws.
        headerText.setText((offers.get(currentPosition)).getTitle());
    }

    final void advanceToNextOffer(){
        // Wraps to the first offer after the last. With three offers, position 2 goes to 0, and
        // any other position steps up by one.
        if (currentPosition >= (offers.size() - 1)){
            currentPosition = 0;
        } else {
            currentPosition++;
        }
        // Smooth-scrolls the pager; when the page actually changes, onPageSelected sets
        // currentPosition again and refreshes the header and dots.
        viewPager.setCurrentItem(currentPosition, true);
    }

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked on every run, so a loop stopped after posting does not advance; a run that
            // does advance re-posts itself through startAutoScroll.
            if (autoScrolling){
                advanceToNextOffer();
                startAutoScroll();
            }
        }
    };

    private void stopAutoScroll(){
        autoScrolling = false;
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if the loop was running when the view was detached, since
        // onDetachedFromWindow removes the post but leaves the flag set.
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending advance so nothing fires while the view is detached; autoScrolling
        // stays set for onAttachedToWindow to read.
        handler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onExpandChanged(boolean open) {
        super.onExpandChanged(open);
        if (open){
            if (listener != null) {
                listener.onExpand();
            }
            // While the section is open the carousel stays on its page. Collapsing restarts the
            // loop, which does nothing if offers are null or empty.
            stopAutoScroll();
            viewPager.invalidate();
        } else {
            if (listener != null) {
                listener.onCollapse();
            }
            startAutoScroll();
        }
    }

    @Override
    public void collapse() {
        super.collapse();
        // Runs after the superclass collapse, so the content area ends up visible whatever that
        // call set.
        contentArea.setVisibility(VISIBLE);
    }

    public void setListener(Callbacks listen){ listener = listen; }

    public void setNoMvpOfferItems(){
        //No offers, show message and retry button
        stopAutoScroll();
        // Cleared so that startAutoScroll, called on collapse or reattach, finds no offers and
        // does nothing.
        offers = null;
        headerText.setText(getResources().getString(R.string.mytoday_mvp_no_offers));
        viewPager.setVisibility(GONE);
        indicatorDots.setVisibility(GONE);
        retryContainer.setVisibility(VISIBLE);
        // Each call installs a new listener; it forwards only if a listener is set at click time.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onRetryClicked();
                }
            }
        });
    }

    public void setup(ArrayList<SPGOffer> offersList, MvpPagerAdapter.MvpPagerAdapterCallbacks offerClickListener){
        bindOffers(offersList, offerClickListener);
    }
}
