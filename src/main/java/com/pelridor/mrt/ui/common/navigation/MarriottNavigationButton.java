/*
 * Implements a floating navigation button that opens an overlay list of navigation items, built on
 * a FrameLayout. setNavigationState switches between three modes: CLOSED, where the button shows
 * indicator bars or a logo; BACK, where it shows a back arrow; and OPEN, where the item list is
 * revealed. A tap in CLOSED advances the NavigationItemList's current index by one, wrapping to 0.
 * A long press opens the list; while it is open, touches are intercepted and mapped to item rows
 * until release selects a row or restores the earlier mode. Open and close animations set
 * mIsAnimatingMenu, and state requests made meanwhile wait in mPendingNavigationState until the
 * animation ends. Two stored preferences, read in init, decide whether the idle pulse runs and
 * whether bars or a logo show when closed.
 */
package com.pelridor.mrt.ui.common.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.ui.common.ShadowLayout;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The view both receives click, long-click and touch callbacks from its own child views
 * (registered in init) and overrides the ViewGroup touch hooks, so it can take over every touch
 * while the list is open.
 */
public class MarriottNavigationButton extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private static final String TAG = MarriottNavigationButton.class.getSimpleName();

    /**
     * Sentinel for currentlyTouchedViewIndex; getItemPositionAtEvent returns the same -1 when no
     * row is hit, so the two compare directly.
     */
    private static final int NO_ITEM_TOUCHED = -1;
    /**
     * Applied to the shadow layout on ACTION_DOWN in onTouch and reset to 1 on up, cancel or a
     * move outside the button.
     */
    private static final float SCALE_BUTTON_X_PRESSED = 0.78f;
    private static final float SCALE_BUTTON_Y_PRESSED = 0.78f;

    /**
     * Start delay of the shrinking circular reveal in hideNavigationMenu, so the item slide-outs
     * begin before the background shrinks.
     */
    private static final int ANIM_CLOSE_LIST_DURATION = 50;
    /**
     * Also the base of the per-item stagger: with 4 rows, 275 / 4 = 68 ms (integer division), so
     * row i starts at 68 * i ms when opening.
     */
    private static final int ANIM_OPEN_LIST_DURATION = 275;
    /**
     * Also the start delay of the logo pop-in in fadeOutNavigationBars, so the logo grows only
     * after the bars have faded.
     */
    private static final int ANIM_BAR_FADE_DURATION = 150;
    /**
     * Duration of both the button regrow after closing and the logo pop-in; both use the overshoot
     * tension below.
     */
    private static final int ANIM_BUTTON_REVEAL_DURATION = 150;
    private static final int ANIM_BUTTON_OFFSET_DURATION = 180;
    private static final int ANIM_BUTTON_TOUCH_DURATION = 80;
    /**
     * Overshoot tension: the scaled view passes slightly beyond 1 before settling, and a higher
     * value means a larger overshoot.
     */
    private static final float LOGO_FADE_IN_INTERPOLATOR_OVERSHOOT_TENSION = 2.5f;

    /**
     * Duration of each half of the logo flip (0 to 90 degrees, then 90 to 180 or 90 to 0).
     */
    private static final int ANIMATION_TIME_DURATION = 300;
    /**
     * Delay before the first half of the flip in flipSPGLogoAnimation starts, in milliseconds.
     */
    private static final int ANIMATION_START_DELAY = 1500 ;
    /**
     * The navigation button offset layout
     */
    private View navigationLayout;
    /**
     * The navigation layout groups together other layouts.
     */
    private View navigationButtonLayout;
    /**
     * The navigation background layout contains the semi-transparent layout with color gradient when the navigation opens.
     */
    private View navigationBackgroundLayout;
    /**
     * The navigation button shadow layout contains the shadow for the navigation button.
     */
    private ShadowLayout navigationButtonShadowLayout;
    /**
     * The navigation close image view is the big X button that appears when the navigation list opens.
     */
    private View navigationButtonCloseImageView;

    /**
     * The navigation logo image view is the M that appears when the navigation list is closed and the user preference of showing the bars is disabled.
     */
    private ImageView navigationButtonLogoImageView;

    /**
     * The navigation SPG logo image view shows the SPG logo before it flips to the navigation logo or the back arrow.
     */
    private ImageView navigationButtonSPGLogoImageView;

    /**
     * The navigation back image view is the back arrow that appears when the navigation list is closed and is set to back if the user navigates to a page.
     */
    private ImageView navigationButtonBackImageView;

    /**
     * The navigation button bars layout is the bars that appear when the navigation list is closed and the user preference of showing the bars is enabled.
     */
    private ViewGroup navigationButtonBarsLayout;

    /**
     * The navigation item list layout contains the list of navigation items that are shown when the user opens the menu.
     */
    private ViewGroup navigationItemListLayout;

    /**
     * Source of items and of the selected index; null until setAdapter, and null-checked on most
     * paths. After updateView, child i of both the item list layout and the bars layout stands for
     * adapter item i.
     */
    private NavigationItemList mMarriottNavigationAdapter;

    /**
     * Receives item selection, back, menu shown or closed, and cycle completion; every call site
     * checks it for null.
     */
    private NavigationCallback mMarriottNavigationListener;

    /**
     * Filled in by the injection call at the start of init, which must run before init reads the
     * two preferences from it.
     */
    @Inject
    @Named("MarriottStatePrefs")
    SharedPreferences mMarriottStateSharedPrefs;

    /**
     * Pulse the {@link #navigationButtonShadowLayout} to inform the user of her ability to navigate to different screens.
     */
    private ObjectAnimator mPulseAnimator;
    /**
     * Set when onDetachedFromWindow cancels a running pulse, so that onAttachedToWindow knows to
     * restart it.
     */
    private boolean mPulseStoppedOnDetach;

    /**
     * The current state of the navigation
     */
    private NavigationState mNavigationState = NavigationState.CLOSED;
    /**
     * The previous navigation state (i.e. before the last navigation state change).
     */
    private NavigationState mPreviousNavigationState = mNavigationState;

    /**
     * Mirrors the pulse preference; the first tap on the button clears it and writes false back to
     * the preference.
     */
    private boolean mPulseNavigation;
    /**
     * True means the closed button shows indicator bars; false means it shows a logo. Under
     * certain build flags, completing a full cycle turns it off and stores false.
     */
    private boolean mShowMarriottBarsLayout;
    /**
     * Becomes true once the bars have been shown in CLOSED or the first half of the logo flip has
     * ended. While it is false, CLOSED may start the flip, and BACK may leave the back arrow
     * hidden.
     */
    private boolean mSPGOneButtonAnimationNavigation;
    /**
     * Set from outside; it is a one-shot trigger that setNavigationState clears when it starts the
     * logo flip.
     */
    public boolean mIsSetFromMarriottBaseHomeFragment;
    /**
     * Decides whether the flip ends on the back arrow instead of the logo; flipSPGLogoAnimation
     * clears it on that path.
     */
    public boolean mIsBackKeySetFromMarriottBaseHomeFragment;


    /**
     * Rebuilt on each ACTION_MOVE in onTouch to test whether the finger left the button.
     */
    private Rect mViewTouchRect;

    /**
     * Index of the row under the finger during the current gesture on the open list; ACTION_UP
     * resets it.
     */
    private int currentlyTouchedViewIndex = NO_ITEM_TOUCHED;
    /**
     * True only while the API 21+ reveal or hide animations run, because only their listeners set
     * it. It blocks showNavigationMenu and hideNavigationMenu and defers state changes.
     */
    private boolean mIsAnimatingMenu = false;

    /**
     * When a state change is requested while we are in the middle of some animation we save that state and set it when the current animation has finished.
     */
    private NavigationState mPendingNavigationState = null;

    /**
     * Every constructor ends in init, so the view works the same whether it is created in code or
     * inflated from XML.
     */
    public MarriottNavigationButton(Context context) {
        super(context);
        init();
    }

    public MarriottNavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarriottNavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarriottNavigationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        ((MainApplication) this.getContext().getApplicationContext()).getMainComponent().inject(this);
        // Inflating with this view as the root attaches the layout's views as children of this
        // FrameLayout.
        inflate(getContext(), R.layout.navigation_button, this);
        navigationItemListLayout = (ViewGroup) findViewById(R.id.navigation_item_list_layout);
        navigationBackgroundLayout = findViewById(R.id.navigation_background_layout);
        navigationLayout = findViewById(R.id.navigation_layout);
        navigationButtonShadowLayout = (ShadowLayout) findViewById(R.id.navigation_button_shadow_layout);
        navigationButtonCloseImageView = findViewById(R.id.navigation_button_close_image_view);
        navigationButtonLayout = findViewById(R.id.navigation_button_layout);
        navigationButtonLogoImageView = (ImageView) findViewById(R.id.navigation_button_logo_image_view);
        navigationButtonBackImageView = (ImageView) findViewById(R.id.navigation_button_back_image_view);
        navigationButtonBarsLayout = (ViewGroup) findViewById(R.id.navigation_button_bars_layout);
        navigationButtonSPGLogoImageView = (ImageView) findViewById(R.id.navigation_button_spg_logo_image_view);
        // With this build flag set, the navigationButtonSPGLogoImageView image is shown from the
        // start.
        if(BuildFlags.enableCertificatePinning){
            navigationButtonSPGLogoImageView.setVisibility(VISIBLE);
        }

        // The close image handles clicks only; the button layout handles both clicks and long
        // clicks.
        navigationButtonCloseImageView.setOnClickListener(this);

        navigationButtonLayout.setOnClickListener(this);
        navigationButtonLayout.setOnLongClickListener(this);

        // onTouch returns false, so these touch listeners add the press scaling without stopping
        // click and long-click detection.
        navigationButtonCloseImageView.setOnTouchListener(this);
        navigationButtonLayout.setOnTouchListener(this);

        // Both preferences default to true, so the pulse and the bars are on until the code stores
        // false.
        mPulseNavigation = mMarriottStateSharedPrefs.getBoolean("KEY_SHARED_PREFS_ARG_MARRIOTT_NAVIGATION_PULSE_ENABLED", true);
        mShowMarriottBarsLayout = mMarriottStateSharedPrefs.getBoolean("KEY_SHARED_PREFS_ARG_MARRIOTT_NAVIGATION_BARS_ENABLED", true);
        // mNavigationState already starts as CLOSED, so this goes through the same-state check. It
        // continues past it unless the bars' visibility already matches mShowMarriottBarsLayout.
        setNavigationState(NavigationState.CLOSED);
    }

    /**
     * While the list is open, every touch outside the close image is taken from the children and
     * handled in onTouchEvent. Touches inside the close image still reach it, so its click
     * listener can fire.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /**
         * Intercept the touch events that are outside of the close button while the menu is open.
         */
        if (mNavigationState != NavigationState.BACK && mNavigationState != NavigationState.CLOSED) {
            // getLocationOnScreen gives screen coordinates, which match the raw event coordinates
            // used below.
            int[] loc = new int[2];
            navigationButtonCloseImageView.getLocationOnScreen(loc);

            if (loc != null && loc.length >= 2) {
                int x = loc[0];
                int y = loc[1];

                // Raw coordinates are in screen space; getX and getY would be relative to this
                // view.
                int touchedX = ((int) event.getRawX());
                int touchedY = ((int) event.getRawY());
                Rect viewRect = new Rect(x, y, x + navigationButtonCloseImageView.getWidth(), y + navigationButtonCloseImageView.getHeight());
                // Example: close image at (900, 100) and 120 px square; a touch at (950, 150) lies
                // inside, so it is not intercepted.
                return !viewRect.contains(touchedX, touchedY);
            }
            return true;        // return true instead of false so that we receive the onTouchEvent() in this  class.
        }
        // In CLOSED and BACK the children receive touches normally.
        return false;
    }

    /**
     * Acts only while OPEN, the only state besides CLOSED and BACK, and then consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mNavigationState != NavigationState.BACK && mNavigationState != NavigationState.CLOSED) {

            switch (event.getAction()) {

                /**
                 * Because we rely on MotionEvents to detect and animate the touch of the navigation menu we need to consider the MOVE action in addition to the DOWN
                 * action.
                 * Why?
                 * If the user touches the navigation menu item and drags her finger she will receive an ACTION_MOVE event without ever receiving the ACTION_DOWN
                 * event.
                 *
                 * For that reason we need to set the 'touched' state of the Item down as if we received an ACTION_DOWN event and reset it to normal as if we received
                 * an ACTION_UP event.
                 *
                 * FIXME: see if there is a way to remove the dependency on the MOVE event somehow, perhaps by disabling all ViewGroup gesture listeners and
                 * FIXME: delegating them correctly to their corresponding Views.
                 */
                case MotionEvent.ACTION_DOWN:
                // DOWN and MOVE share one path: each event re-hits the rows and updates the
                // highlight only when the touched row changes.
                case MotionEvent.ACTION_MOVE:

                    // Returns the first row whose isTouched accepts the event, or -1.
                    int touchedItemIndex = getItemPositionAtEvent(event);
                    // Same row as before: skipping here keeps each move event from restarting the
                    // row animations.
                    if (touchedItemIndex == currentlyTouchedViewIndex) {
                        break;
                    }
                    // Four cases follow: no row to a row dims the others' titles; a row to
                    // anything drops the old row's touch state; anything to no row restores all
                    // titles; anything to a row shows touch on the new row.
                    int previouslyTouchedViewIndex = currentlyTouchedViewIndex;
                    currentlyTouchedViewIndex = touchedItemIndex;

                    /* If the user is now touching an item */
                    if (previouslyTouchedViewIndex == NO_ITEM_TOUCHED && currentlyTouchedViewIndex != NO_ITEM_TOUCHED) {
                        //animate all no touched items by showing their title text at lower alpha value
                        for (int i = 0; i < navigationItemListLayout.getChildCount(); i++) {
                            // The touched row is skipped because it gets showTouch below.
                            if (i != currentlyTouchedViewIndex) {
                                View v = navigationItemListLayout.getChildAt(i);
                                if (v instanceof MarriottNavigationItemView) {
                                    ((MarriottNavigationItemView) v).hideHighlightedTitle();
                                }
                            }
                        }
                    /* If the user was touching the item before */
                    } else if (previouslyTouchedViewIndex != NO_ITEM_TOUCHED) {
                        // The finger has left the previously touched row.
                        View v = navigationItemListLayout.getChildAt(previouslyTouchedViewIndex);
                        if (v instanceof MarriottNavigationItemView) {
                            ((MarriottNavigationItemView) v).hideTouch();
                        }
                    }

                    /* If the user is no longer touching the item */
                    if (currentlyTouchedViewIndex == NO_ITEM_TOUCHED) {
                        //animate all no touched items by showing their title text at full alpha value
                        for (int i = 0; i < navigationItemListLayout.getChildCount(); i++) {
                            // No row is touched now, so every row's title returns to full alpha.
                            View v = navigationItemListLayout.getChildAt(i);
                            if (v instanceof MarriottNavigationItemView) {
                                ((MarriottNavigationItemView) v).showHighlightedTitle();
                            }
                        }
                    /* If the user is starting to touch the item */
                    } else {
                        // A row is now touched.
                        View v = navigationItemListLayout.getChildAt(currentlyTouchedViewIndex);
                        if (v instanceof MarriottNavigationItemView) {
                            ((MarriottNavigationItemView) v).showTouch();
                        }
                    }
                    break;
                // The tracking index is reset before anything else, so the next gesture starts
                // from no row touched.
                case MotionEvent.ACTION_UP:
                    currentlyTouchedViewIndex = NO_ITEM_TOUCHED;
                    /* Update the selection and the view */
                    int pos = getItemPositionAtEvent(event);
                    /* The event was consumed but not on any items, we can safely ignore it. */
                    if (pos == NO_ITEM_TOUCHED) {
                        // A release off every row keeps the list open.
                        break;
                    }
                    // Clears the press highlight on the released row before the selection changes.
                    View v = navigationItemListLayout.getChildAt(pos);
                    if (v instanceof MarriottNavigationItemView) {
                        ((MarriottNavigationItemView) v).hideTouch();
                    }

                    // Selects only when the released row differs from the current index. Releasing
                    // on the current row, or with no adapter, takes the else branch and returns to
                    // the state from before OPEN.
                    if (mMarriottNavigationAdapter != null && mMarriottNavigationAdapter.getCurrentIndex() != pos) {
                        int previousItemIndex = mMarriottNavigationAdapter.getCurrentIndex();

                        // The row views and bars are updated together: the old one is deselected
                        // and the new one selected, with the bars animated.
                        View previouslySelectedView = navigationItemListLayout.getChildAt(previousItemIndex);
                        if (previouslySelectedView instanceof MarriottNavigationItemView) {
                            ((MarriottNavigationItemView) previouslySelectedView).setItemSelected(false);
                        }
                        // The adapter index changes between the two row updates, so the listener
                        // below sees the new index.
                        mMarriottNavigationAdapter.setCurrentIndex(pos);
                        View newlySelectedView = navigationItemListLayout.getChildAt(pos);
                        if (newlySelectedView instanceof MarriottNavigationItemView) {
                            ((MarriottNavigationItemView) newlySelectedView).setItemSelected(true);
                        }

                        // The casts assume the bars layout holds only MarriottNavigationBarView
                        // children, as updateView builds it, indexed like the adapter.
                        MarriottNavigationBarView previousNavigationBarView = (MarriottNavigationBarView) navigationButtonBarsLayout.getChildAt(previousItemIndex);
                        MarriottNavigationBarView currentNavigationBarView = (MarriottNavigationBarView) navigationButtonBarsLayout.getChildAt(pos);

                        previousNavigationBarView.setBarSelected(false, true, null);
                        currentNavigationBarView.setBarSelected(true, true, null);

                        if (mMarriottNavigationListener != null) {
                            // Passes the newly selected item first and the previous one second.
                            mMarriottNavigationListener.onNavigationItemSelected(mMarriottNavigationAdapter.getItem(pos), mMarriottNavigationAdapter.getItem(previousItemIndex));
                        }
                        trackOneButtonSelectItemInMenu("Button Press - ", pos);
                        // Selecting a row always ends in CLOSED, even when the list was opened
                        // from BACK.
                        setNavigationState(NavigationState.CLOSED);
                    } else {
                        // mPreviousNavigationState holds the state from before OPEN; for example,
                        // a list opened from BACK returns to BACK.
                        setNavigationState(mPreviousNavigationState);
                    }
                    break;
            }
            // Consumes every event while open, including ones that change nothing.
            return true;
        }

        return false;
    }

    /**
     * Press feedback for both the button and the close image: the shadow layout shrinks to 78% on
     * press and returns to full size otherwise. Returning false leaves click handling to the
     * views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Every ACTION_DOWN starts a new 80 ms scale-down animation.
            case MotionEvent.ACTION_DOWN:
                /**
                 * The navigation button was pressed.
                 */
                navigationButtonShadowLayout.animate().setDuration(ANIM_BUTTON_TOUCH_DURATION).setInterpolator(new LinearInterpolator()).scaleX
                        (SCALE_BUTTON_X_PRESSED).scaleY(SCALE_BUTTON_Y_PRESSED).start();
                break;

            // CANCEL falls through to UP so an interrupted press also restores the scale.
            case MotionEvent.ACTION_CANCEL:
                /**
                 * The navigation button was pressed but released outside of the button area.
                 */
            case MotionEvent.ACTION_UP:

                /**
                 * The navigation button was released.
                 */
                navigationButtonShadowLayout.animate().setDuration(ANIM_BUTTON_TOUCH_DURATION).setInterpolator(new LinearInterpolator()).scaleX(1f).scaleY(
                        1f).start();
                break;

            case MotionEvent.ACTION_MOVE:

                /**
                 * The navigation button was held and the touch moved to a different point.
                 * Make sure the touch did not exit the navigation button boundary.
                 */
                mViewTouchRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                // getX and getY are relative to v, so adding left and top puts them in the same
                // space as the rect. Example: left 40, width 100, getX 120 gives 160, which is
                // outside [40, 140], so the scale is restored.
                if (!mViewTouchRect.contains(v.getLeft() + ((int) event.getX()), v.getTop() + ((int) event.getY()))) {
                    navigationButtonShadowLayout.animate().setDuration(ANIM_BUTTON_TOUCH_DURATION).setInterpolator(new LinearInterpolator()).scaleX(1f).scaleY
                            (1f).start();
                }
                break;
        }

        // Returning false lets the same event still produce clicks and long clicks.
        return false;
    }

    /**
     * Handles taps on the button layout and the close image, the only two views given this
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_button_layout:
                // In BACK a tap only reports back to the listener; it does not cycle the items.
                if (mNavigationState == NavigationState.BACK) {
                    if (mMarriottNavigationListener != null) {
                        mMarriottNavigationListener.onNavigationBackSelected();
                    }
                } else {
                    /**
                     * The navigation button is set to the next menu item to select.
                     */

                    // Reset pulse animation.
                    if (mPulseNavigation) {
                        // Cleared before stopPulseAnimation, so the end callback fired by cancel
                        // sees it false and does not restart the pulse.
                        mPulseNavigation = false;
                        // apply() writes asynchronously, so the pulse stays off on later starts of
                        // the view too.
                        mMarriottStateSharedPrefs.edit().putBoolean("KEY_SHARED_PREFS_ARG_MARRIOTT_NAVIGATION_PULSE_ENABLED", false).apply();
                        stopPulseAnimation();
                    }
                    if (mMarriottNavigationAdapter != null) {
                        int previousItemIndex = mMarriottNavigationAdapter.getCurrentIndex();
                        // Example: with 3 items and current index 2, the next index is 3, which is
                        // at least the size, so it wraps to 0 and the cycle counts as completed.
                        int currentItemIndex = previousItemIndex + 1;

                        boolean completedCycle = false;
                        // Complete cycle if new index is the adapter size.
                        if (currentItemIndex >= mMarriottNavigationAdapter.size()) {
                            // Complete cycle.
                            currentItemIndex = 0;
                            // Reported to the listener as onNavigationCycleCompleted once the new
                            // selection has been announced.
                            completedCycle = true;

                            // Under either build flag, the first completed cycle turns the bars
                            // off for good and fades in the logo. Because mShowMarriottBarsLayout
                            // is now false, this tap continues in the else branch below.
                            if (BuildFlags.enableStrictMode || BuildFlags.enableCertificatePinning) {
                                if (mShowMarriottBarsLayout) {
                                    mShowMarriottBarsLayout = false;
                                    // Disable user preference for transforming navigation button
                                    // into closed state.
                                    mMarriottStateSharedPrefs.edit().putBoolean("KEY_SHARED_PREFS_ARG_MARRIOTT_NAVIGATION_BARS_ENABLED", false).apply();

                                    fadeOutNavigationBars();
                                }
                            }
                        }
                        // Bars path: the listener hears of the change only after the new bar's
                        // selection animation ends. The logo path below reports it immediately.
                        if (mShowMarriottBarsLayout) {
                            MarriottNavigationBarView previousNavigationBarView = (MarriottNavigationBarView) navigationButtonBarsLayout.getChildAt(previousItemIndex);
                            MarriottNavigationBarView currentNavigationBarView = (MarriottNavigationBarView) navigationButtonBarsLayout.getChildAt(currentItemIndex);

                            previousNavigationBarView.setBarSelected(false, true, null);
                            // The index is set before the bar animation starts, so it already
                            // reads as new while the animation plays.
                            mMarriottNavigationAdapter.setCurrentIndex(currentItemIndex);
                            {
                                // The anonymous listener captures final copies, because Java lets
                                // inner classes read only final or effectively final locals.
                                final int index = currentItemIndex;
                                final int previousIndex = previousItemIndex;
                                final boolean wrappedCopy = completedCycle;
                                // The selected item and the completed cycle are reported once this
                                // bar animation reports that it has finished.
                                currentNavigationBarView.setBarSelected(true, true, new MarriottNavigationBarView.OnBarSelectionChangeListener() {
                                    @Override
                                    public void onSelectionAnimationFinished() {
                                        if (mMarriottNavigationListener != null) {
                                            mMarriottNavigationListener.onNavigationButtonSelected(mMarriottNavigationAdapter.getItem(index),
                                                    mMarriottNavigationAdapter.getItem(previousIndex));
                                            if (wrappedCopy) {
                                                mMarriottNavigationListener.onNavigationCycleCompleted();
                                            }
                                        }
                                    }
                                });
                            }

                        } else {

                            // Without bars there is no animation to wait for, so the listener is
                            // told at once.
                            mMarriottNavigationAdapter.setCurrentIndex(currentItemIndex);
                            if (mMarriottNavigationListener != null) {
                                mMarriottNavigationListener.onNavigationButtonSelected(mMarriottNavigationAdapter.getItem(currentItemIndex),
                                        mMarriottNavigationAdapter.getItem(previousItemIndex));
                                if (completedCycle) {
                                    mMarriottNavigationListener.onNavigationCycleCompleted();
                                }
                            }
                            // Analytics for a tap is recorded only on this branch.
                            trackOneButtonSelectItemInMenu("Button Tap - ", currentItemIndex);

                        }

                    }
                }
                break;

            // The close image restores whatever state preceded OPEN.
            case R.id.navigation_button_close_image_view:

                /**
                 * The navigation list is open and the user choose to close it by pressing the 'x' button.
                 */
                setNavigationState(mPreviousNavigationState);
                break;
        }
    }

    /**
     * Only the button layout registers this listener, so a long press opens the list from any
     * state, BACK included.
     */
    @Override
    public boolean onLongClick(View v) {

        /**
         * The navigation button was long clicked while the navigation items list was closed indicating that the user wishes to open the navigation list.
         */
        setNavigationState(NavigationState.OPEN);
        trackOneButtonOpenMenu();
        // Returning true consumes the long press, so no click also fires when the finger lifts.
        return true;
    }

    /**
     * Linear scan over the rows, where each row decides whether the event falls inside it; the
     * first match wins.
     */
    private int getItemPositionAtEvent(MotionEvent event) {
        for (int i = 0; i < navigationItemListLayout.getChildCount(); i++) {
            View v = navigationItemListLayout.getChildAt(i);
            if (v instanceof MarriottNavigationItemView) {
                if (((MarriottNavigationItemView) v).isTouched(event)) {
                    return i;
                }
            }
        }
        // Same value as NO_ITEM_TOUCHED.
        return -1;  // no item touched.
    }

    /**
     * Replacing the adapter rebuilds the rows and bars at once.
     */
    public void setAdapter(NavigationItemList adapter) {
        mMarriottNavigationAdapter = adapter;
        updateView();
    }

    public NavigationItemList getAdapter() {
        return mMarriottNavigationAdapter;
    }

    public NavigationState getNavigationState() {
        return mNavigationState;
    }

    /**
     * Rebuilds both child lists from scratch, one row and one bar per adapter item in the same
     * order; with a null adapter both end empty.
     */
    public void updateView() {
        if (navigationItemListLayout != null && navigationButtonBarsLayout != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Both layouts are cleared first, so calling this again never leaves duplicate rows or
            // bars.
            navigationItemListLayout.removeAllViews();
            navigationButtonBarsLayout.removeAllViews();
            if (mMarriottNavigationAdapter != null) {
                for (int i = 0; i < mMarriottNavigationAdapter.size(); i++) {
                    MarriottNavigationItem navigationItem = mMarriottNavigationAdapter.getItem(i);
                    MarriottNavigationItemView itemView = new MarriottNavigationItemView(getContext());

                    TextView mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
                    TextView mDescriptionTextView = (TextView) itemView.findViewById(R.id.description_text_view);
                    mTitleTextView.setText(navigationItem.getlabel());
                    // The accessibility description is the label followed by a localized
                    // activation hint.
                    mTitleTextView.setContentDescription(navigationItem.getlabel() + ", " + getResources().getString(R.string.double_tap_to_activate_ada));
                    // TextUtils.isEmpty is true for both null and "", so a missing description
                    // hides the description text view.
                    if (!TextUtils.isEmpty(navigationItem.getDescription())) {
                        mDescriptionTextView.setText(navigationItem.getDescription());
                    } else {
                        mDescriptionTextView.setVisibility(View.GONE);
                    }
                    // Only the row at the adapter's current index starts selected.
                    itemView.setItemSelected(i == mMarriottNavigationAdapter.getCurrentIndex());
                    navigationItemListLayout.addView(itemView);

                    // Inflating with attachToRoot false applies the parent's layout params without
                    // adding the view; it is added explicitly below.
                    MarriottNavigationBarView navigationBarView = (MarriottNavigationBarView) inflater.inflate(R.layout.navigation_button_indicator_item,
                            navigationButtonBarsLayout, false);
                    // Initial bar state is set without animation.
                    navigationBarView.setBarSelected(i == mMarriottNavigationAdapter.getCurrentIndex(), false, null);
                    navigationButtonBarsLayout.addView(navigationBarView);
                }
            }
        }
    }

    /**
     * Central state switch. It ignores repeats, defers changes during menu animations, records the
     * previous state and applies the visuals for the new state.
     */
    public void setNavigationState(NavigationState state) {
        /* Check if we can skip update of state. */
        if (state == mNavigationState) {
            // Repeating BACK or OPEN does nothing.
            if (state == NavigationState.BACK || state == NavigationState.OPEN) {
                return;
            } else if (state == NavigationState.CLOSED) {
                // A repeated CLOSED returns early only when the bars are VISIBLE and wanted, or
                // GONE and not wanted. Any other combination falls through and applies CLOSED
                // again.
                if ((mShowMarriottBarsLayout && navigationButtonBarsLayout.getVisibility() == View.VISIBLE)
                        || (!mShowMarriottBarsLayout && navigationButtonBarsLayout.getVisibility() == View.GONE)) {
                    return;
                }
            }
        } else {
            /**
             * If we are in the middle of an animation we save the requested state; it is applied once the animation has finished.
             */
            if (mIsAnimatingMenu) {
                // Only the latest request is kept. A request for the current state skips this
                // check and can be applied during an animation.
                mPendingNavigationState = state;
                return;
            }
        }

        // Update the previous navigation state and the new navigation state.
        mPreviousNavigationState = mNavigationState;
        // The previous state is saved first; the close image and a release on the current row
        // return to it.
        mNavigationState = state;
        // Cleared so the replay from an animation's end does not loop.
        mPendingNavigationState = null;

        switch (state) {

            // The menu animation takes over the button area, so the pulse is stopped.
            case OPEN:
                /* Show the navigation menu items and hide the logo. */
                showNavigationMenu();
                // Stopped only while the pulse is enabled; the end callback sees OPEN and does not
                // restart it.
                if (mPulseNavigation) {
                    stopPulseAnimation();
                }
                break;

            // Hides the menu and the back arrow, then shows the bars or the logo according to
            // mShowMarriottBarsLayout.
            case CLOSED:
                /* Show the logo and navigation menu items and hide the back button. */
                hideNavigationMenu();
                navigationButtonBackImageView.setVisibility(INVISIBLE);
                // Bars mode: the logo and the navigationButtonSPGLogoImageView image are hidden,
                // and the bars are shown.
                if (mShowMarriottBarsLayout) {
                    navigationButtonLogoImageView.setVisibility(INVISIBLE);
                    navigationButtonBarsLayout.setVisibility(VISIBLE);
                    navigationButtonSPGLogoImageView.setVisibility(GONE);
                    // Showing the bars counts as the flip being done, so the logo flip never runs
                    // after this.
                    mSPGOneButtonAnimationNavigation = true;
                    // The idle pulse runs only in bars mode.
                    if (mPulseNavigation) {
                        startPulseAnimation();
                    }
                } else {
                    // Logo mode: the bars are hidden and any running pulse is stopped.
                    navigationButtonBarsLayout.setVisibility(INVISIBLE);
                    if (mPulseNavigation) {
                        stopPulseAnimation();
                    }
                    // With this build flag, the navigationButtonSPGLogoImageView image shows first
                    // and may flip into the logo.
                    if(BuildFlags.enableCertificatePinning){
                        navigationButtonLogoImageView.setVisibility(View.GONE);
                        navigationButtonSPGLogoImageView.setVisibility(VISIBLE);

                        // The flip runs only before it has ever finished and when the outside
                        // trigger is set; the trigger is cleared here so it fires once.
                        if(!mSPGOneButtonAnimationNavigation && mIsSetFromMarriottBaseHomeFragment){
                            mIsSetFromMarriottBaseHomeFragment=false;
                            flipSPGLogoAnimation(navigationButtonSPGLogoImageView);
                        } else{
                            // Otherwise the plain logo shows at once.
                            navigationButtonSPGLogoImageView.setVisibility(View.GONE);
                            navigationButtonLogoImageView.setVisibility(View.VISIBLE);
                        }

                    }  else {
                        navigationButtonLogoImageView.setVisibility(VISIBLE);
                    }

                }
                break;

            // Hides the menu, the logo and the bars, then shows the back arrow unless a pending
            // flip will reveal it.
            case BACK:
                /* Show the back button and hide the logo and navigation menu items. */
                hideNavigationMenu();
                navigationButtonLogoImageView.setVisibility(INVISIBLE);
                navigationButtonBarsLayout.setVisibility(INVISIBLE);

                // The arrow is left hidden here; when the first half of the flip ends with
                // mIsBackKeySetFromMarriottBaseHomeFragment set, it makes the arrow visible.
                if(!mSPGOneButtonAnimationNavigation && BuildFlags.enableCertificatePinning && mIsBackKeySetFromMarriottBaseHomeFragment){
                    navigationButtonBackImageView.setVisibility(INVISIBLE);
                }else {
                    navigationButtonBackImageView.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * Opens the list. On API 21+ with the background attached, it uses a circular reveal from the
     * button; otherwise it fades the background in and slides the list up.
     */
    private void showNavigationMenu() {
        /**
         * Do not allow to reveal the menu is already animating it.
         */
        if (mIsAnimatingMenu) {
            return;
        }

        // The listener is told before any animation starts.
        if (mMarriottNavigationListener != null) {
            mMarriottNavigationListener.onNavigationMenuDisplayed(this);
        }

        // createCircularReveal needs API 21 and cannot run on a detached view, so other cases take
        // the fade path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && navigationBackgroundLayout.isAttachedToWindow()) {

            // Add circular reveal to the navigation background layout, starting from the navigation button.
            int width = navigationBackgroundLayout.getWidth();
            int height = navigationBackgroundLayout.getHeight();
            final int[] cord = new int[2];
            navigationButtonLayout.getLocationOnScreen(cord);

            // The reveal centre is the button's screen x plus the default padding, at the button's
            // screen top. The radius grows from 0 to the diagonal, for example about 2203 px for a
            // 1080 by 1920 layout.
            Animator anim = ViewAnimationUtils.createCircularReveal(navigationBackgroundLayout, (int) (cord[0] + getContext().getResources().getDimension(R.dimen
                    .padding_default)), cord[1], 0, (float) Math.hypot(width, height));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The flag is set when the reveal actually starts, and cleared in
                    // onAnimationEnd.
                    mIsAnimatingMenu = true;
                    // The rows are animated on the next layout, because the list turns VISIBLE
                    // just below and its height is only known after that pass.
                    navigationItemListLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // The listener removes itself so the entrance runs once per opening.
                            navigationItemListLayout.removeOnLayoutChangeListener(this);
                            // Sequentially slide in the items with a delay.
                            for (int i = 0; i < navigationItemListLayout.getChildCount(); i++) {
                                View v1 = navigationItemListLayout.getChildAt(i);
                                if (v1 instanceof MarriottNavigationItemView) {
                                    MarriottNavigationItemView view = (MarriottNavigationItemView) v1;
                                    // Each row starts one full list height below its place and
                                    // fully transparent, then rises into place.
                                    view.setTranslationY(navigationItemListLayout.getHeight());
                                    view.setAlpha(0f);
                                    // Each row starts 275 / childCount * i ms later, so rows come
                                    // in top to bottom; an empty list never enters the loop, so
                                    // childCount is never 0 here.
                                    view.animate().setDuration(ANIM_OPEN_LIST_DURATION).setInterpolator(new SlowedDecelerateInterpolator(1f)).setStartDelay(
                                            (ANIM_OPEN_LIST_DURATION / navigationItemListLayout.getChildCount()) * i).alpha(1f).translationY(0f).start();

                                    if (mMarriottNavigationAdapter == null) {
                                        view.setItemSelected(false);
                                    } else {
                                        view.setItemSelected(i == mMarriottNavigationAdapter.getCurrentIndex());
                                    }
                                    view.showHighlightedTitle();
                                }
                            }
                        }
                    });
                    // Making the list visible triggers the layout pass that runs the listener
                    // above.
                    navigationItemListLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Releases the lock and replays any state requested during the reveal.
                    mIsAnimatingMenu = false;
                    if (mPendingNavigationState != null) {
                        setNavigationState(mPendingNavigationState);
                    }
                }
            });

            // The close image is shown first so the reveal uncovers it along with the background.
            navigationButtonCloseImageView.setVisibility(VISIBLE);   // Set this so we would see it when the re-veal animation starts.
            // hideNavigationMenu later checks for this background to decide whether to animate the
            // close.
            navigationBackgroundLayout.setBackgroundResource(R.drawable.bg_navigation_list_gradient);
            anim.start();
            // The button itself is hidden while the list is open; the close image stands in for
            // it.
            navigationButtonLayout.setVisibility(INVISIBLE);
            navigationButtonShadowLayout.setShadowIsVisible(false);
        } else {

            /**
             * Create a fade over and reveal menu on top with slight translation. Animate items with delay except for background.
             *
             */

            navigationBackgroundLayout.setAlpha(0f);
            // Fallback path: the background is set fully transparent and then faded to opaque.
            navigationBackgroundLayout.setBackgroundResource(R.drawable.bg_navigation_list_gradient);
            navigationBackgroundLayout.animate().setDuration(ANIM_OPEN_LIST_DURATION).setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1f).start();

            // On this path the whole list slides up while the rows fade in with the same stagger.
            // mIsAnimatingMenu is never set here, so state changes apply immediately.
            navigationItemListLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    navigationItemListLayout.removeOnLayoutChangeListener(this);
                    // As on the reveal path, the list height is known only after layout.
                    navigationItemListLayout.setTranslationY(navigationItemListLayout.getHeight());
                    navigationItemListLayout.animate().setDuration(ANIM_OPEN_LIST_DURATION).setInterpolator(new AccelerateDecelerateInterpolator()).translationY
                            (0f).start();

                    for (int i = 0; i < navigationItemListLayout.getChildCount(); i++) {
                        View v1 = navigationItemListLayout.getChildAt(i);
                        if (v1 instanceof MarriottNavigationItemView) {
                            MarriottNavigationItemView view = (MarriottNavigationItemView) v1;
                            view.setAlpha(0f);
                            // Only alpha is staggered per row; the vertical movement comes from
                            // the list itself.
                            view.animate().setDuration(ANIM_OPEN_LIST_DURATION).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(
                                    (ANIM_OPEN_LIST_DURATION / navigationItemListLayout.getChildCount()) * i).alpha(1f).start();

                            if (mMarriottNavigationAdapter == null) {
                                view.setItemSelected(false);
                            } else {
                                view.setItemSelected(i == mMarriottNavigationAdapter.getCurrentIndex());
                            }
                            view.showHighlightedTitle();
                        }
                    }

                }
            });
            // Triggers the layout pass that runs the listener above.
            navigationItemListLayout.setVisibility(VISIBLE);

            navigationButtonCloseImageView.setVisibility(VISIBLE);
            navigationButtonLayout.setVisibility(INVISIBLE);
            navigationButtonShadowLayout.setShadowIsVisible(false);
        }

    }

    /**
     * Closes the list. On API 21+, with the menu visibly shown, it animates the rows out, shrinks
     * the background into the button and regrows the button; otherwise it hides everything at
     * once.
     */
    private void hideNavigationMenu() {
        /**
         * Do not allow to hide the menu is already animating it.
         */
        if (mIsAnimatingMenu) {
            return;
        }

        // The background check and the visibility check restrict the animated path to a menu that
        // is actually showing; otherwise the snap path below just sets the closed visuals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && navigationBackgroundLayout.isAttachedToWindow() && navigationBackgroundLayout
                .getBackground() != null && navigationItemListLayout.getVisibility() == VISIBLE) {
            if (mMarriottNavigationListener != null) {
                mMarriottNavigationListener.onNavigationMenuClosed();
            }
            // The size is read before any change, to compute the starting radius of the shrink.
            int width = navigationBackgroundLayout.getWidth();
            int height = navigationBackgroundLayout.getHeight();
            final int[] cord = new int[2];
            navigationButtonLayout.getLocationOnScreen(cord);
            // Sequentially slide out the items with a delay.
            for (int i = 0; i < navigationItemListLayout.getChildCount(); i++) {
                View v1 = navigationItemListLayout.getChildAt(i);
                if (v1 instanceof MarriottNavigationItemView) {
                    MarriottNavigationItemView view = (MarriottNavigationItemView) v1;

                    // The stagger is reversed: the delay is 275 / n * (n - i). With n = 4, row 3
                    // leaves at 68 ms and row 0 at 272 ms, so the bottom rows go first.
                    view.animate().setDuration(ANIM_OPEN_LIST_DURATION).setInterpolator(new SlowedDecelerateInterpolator(1f)).setStartDelay((ANIM_OPEN_LIST_DURATION /
                            navigationItemListLayout.getChildCount()) * (navigationItemListLayout.getChildCount() - i)).alpha(0).translationY(navigationItemListLayout
                            .getHeight()).start();

                    if (mMarriottNavigationAdapter == null) {
                        view.setItemSelected(false);
                    } else {
                        view.setItemSelected(i == mMarriottNavigationAdapter.getCurrentIndex());
                    }
                    view.showHighlightedTitle();
                }
            }

            // Shrink the background back into the navigation button.
            Animator anim = ViewAnimationUtils.createCircularReveal(navigationBackgroundLayout, (int) (cord[0] + getContext().getResources().getDimension(R.dimen
                    .padding_default)), cord[1], (float) Math.hypot(width, height), 0);
            // The shrink waits 50 ms so the row exits are already under way.
            anim.setStartDelay(ANIM_CLOSE_LIST_DURATION);
            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The lock is taken only when the shrink starts, not during its 50 ms start
                    // delay.
                    mIsAnimatingMenu = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Remove the background and hide the list layout.
                    navigationBackgroundLayout.setBackgroundResource(0);
                    navigationItemListLayout.setVisibility(GONE);

                    navigationButtonCloseImageView.setVisibility(INVISIBLE);
                    navigationButtonLayout.setVisibility(VISIBLE);

                    // Grow the navigation button back to its full size.
                    navigationButtonShadowLayout.setShadowIsVisible(true);
                    // A hardware layer is used while the button scales and removed when it
                    // finishes.
                    navigationButtonShadowLayout.setLayerType(LAYER_TYPE_HARDWARE, null);
                    // The button regrows from nothing with an overshoot, so it appears to pop back
                    // out of the shrinking background.
                    navigationButtonShadowLayout.setScaleX(0f);
                    navigationButtonShadowLayout.setScaleY(0f);
                    navigationButtonShadowLayout.animate().setDuration(ANIM_BUTTON_REVEAL_DURATION).setInterpolator
                            (new OvershootInterpolator(LOGO_FADE_IN_INTERPOLATOR_OVERSHOOT_TENSION)).scaleX(1f).scaleY(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            navigationButtonShadowLayout.setLayerType(LAYER_TYPE_NONE, null);
                            // The lock is held until the regrow ends, so a pending state waits for
                            // the whole close sequence.
                            mIsAnimatingMenu = false;
                            if (mPendingNavigationState != null) {
                                setNavigationState(mPendingNavigationState);
                            }
                        }
                    }).start();
                }
            });
            anim.start();

        } else {
            // The snap path sets the same final visuals as the animated path, without animation or
            // a listener call.
            navigationBackgroundLayout.setBackgroundResource(0);
            navigationItemListLayout.setVisibility(GONE);
            navigationButtonCloseImageView.setVisibility(INVISIBLE);
            navigationButtonLayout.setVisibility(VISIBLE);
            navigationButtonShadowLayout.setShadowIsVisible(true);
        }

    }

    /**
     * Moves the button to an absolute vertical translation; repeated calls with 100 leave it at
     * 100 rather than adding up.
     */
    public void updateNavigationButtonOffset(int offset) {
        navigationLayout.setLayerType(LAYER_TYPE_HARDWARE,null);
        // ViewPropertyAnimator starts on the next frame without an explicit start call; the
        // hardware layer is dropped on both end and cancel.
        navigationLayout.animate().setDuration(ANIM_BUTTON_OFFSET_DURATION).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                navigationLayout.setLayerType(LAYER_TYPE_NONE,null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                navigationLayout.setLayerType(LAYER_TYPE_NONE,null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).translationY(offset);
    }

    /**
     * Takes color resource ids and resolves them; the back arrow gets its own color, while both
     * logo images share one.
     */
    public void updateNavigationButtonColor(int logoColor,int backColor) {
        navigationButtonLogoImageView.setColorFilter(ContextCompat.getColor(getContext(),logoColor));
        navigationButtonBackImageView.setColorFilter(ContextCompat.getColor(getContext(),backColor));
        navigationButtonSPGLogoImageView.setColorFilter(ContextCompat.getColor(getContext(),logoColor));
    }

    /**
     * Takes an ARGB color value, not a resource id, and applies it to all three images.
     */
    public void updateNavigationBtnColor(int logoColor) {
        navigationButtonLogoImageView.setColorFilter(logoColor);
        navigationButtonBackImageView.setColorFilter(logoColor);
        navigationButtonSPGLogoImageView.setColorFilter(logoColor);
    }

    /**
     * GONE also frees the layout space, unlike INVISIBLE.
     */
    public void hideNavigationButton(){
        navigationLayout.setVisibility(View.GONE);
    }
    
    public void showNavigationButton(){
        navigationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Tints only the logo, from hex digits without the leading '#'. For example, "FF0000" becomes
     * "#FF0000", which is red.
     */
    public void updateNavigationButtonColor(String colorHex) {
        try {
            if (TextUtils.isEmpty(colorHex)) {
                navigationButtonLogoImageView.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.transparent));
            } else {
                // Color.parseColor throws IllegalArgumentException on a malformed string; the
                // catch turns that into a transparent tint.
                navigationButtonLogoImageView.setColorFilter(Color.parseColor("#" + colorHex));
            }
        } catch (Exception e) {
            // A bad value gives the same transparent tint as an empty one.
            navigationButtonLogoImageView.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }

    }

    public void setMarriottNavigationListener(NavigationCallback marriottNavigationListener) {
        mMarriottNavigationListener = marriottNavigationListener;
    }

    /**
     * Restarts the pulse only if detaching cancelled it, and only while pulsing is enabled and the
     * state is CLOSED.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared first, so one detach leads to at most one restart.
        if (mPulseStoppedOnDetach) {
            mPulseStoppedOnDetach = false;
            if (mPulseNavigation && mNavigationState == NavigationState.CLOSED) {
                startPulseAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isStarted is also true during the 4 s start delay, so a pulse that is still waiting is
        // cancelled too.
        if (mPulseAnimator != null && mPulseAnimator.isStarted()) {
            mPulseStoppedOnDetach = true;
            // The listeners are removed first, because cancel fires onAnimationEnd, and the end
            // listener would otherwise start the pulse again.
            mPulseAnimator.removeAllListeners();
            mPulseAnimator.cancel();
            // Dropped so the next start builds a fresh animator with its listener attached.
            mPulseAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Creates the pulse animator once and reuses it; each start waits 4 s, then scales 1 to 1.2 to
     * 1 twice.
     */
    private void startPulseAnimation() {
        if (mPulseAnimator == null) {

            /**
             * Save the pulse animator in order to cancel it if the user started using the navigation feature.
             */
            mPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(navigationButtonShadowLayout, PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f));
            mPulseAnimator.setDuration(500);
            // The start delay applies on every start, including restarts from the end listener,
            // which puts a 4 s gap between rounds.
            mPulseAnimator.setStartDelay(4000);
            mPulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // One repeat makes two 500 ms pulses per round.
            mPulseAnimator.setRepeatCount(1);
            mPulseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    /**
                     * We repeat the animation manually in order to wait 4 seconds between animations.
                     */
                    if (mPulseNavigation && mNavigationState == NavigationState.CLOSED) {
                        // Restarts only while the pulse is enabled and the menu closed; a cancel
                        // also reaches here and is filtered by the same check.
                        animation.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Starting an animator that is already running restarts it from the beginning.
        mPulseAnimator.start();
    }

    /**
     * Cancels without clearing the field, so startPulseAnimation reuses the same animator.
     */
    private void stopPulseAnimation() {
        if (mPulseAnimator != null) {
            mPulseAnimator.cancel();
        }
    }

    /**
     * Swaps the bars for the logo: the bars fade out over 150 ms, then the logo pops in from zero
     * scale.
     */
    private void fadeOutNavigationBars() {
        // Returns early when the logo is already visible and the bars are not.
        if (navigationButtonLogoImageView.getVisibility() == View.VISIBLE && navigationButtonBarsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // Earlier animations on both views are cancelled so the new ones start from the current
        // values.
        navigationButtonBarsLayout.animate().cancel();
        // setListener(null) clears any listener left on the view's shared ViewPropertyAnimator.
        navigationButtonBarsLayout.animate().setStartDelay(0).setDuration(ANIM_BAR_FADE_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator()).alpha(0f).setListener(null).start();
        navigationButtonLogoImageView.animate().cancel();
        // The logo is made visible at zero size and alpha, so nothing shows until its animation
        // starts.
        navigationButtonLogoImageView.setVisibility(View.VISIBLE);
        navigationButtonLogoImageView.setAlpha(0f);
        navigationButtonLogoImageView.setScaleX(0f);
        navigationButtonLogoImageView.setScaleY(0f);
        // The logo waits for the bar fade and then grows with an overshoot.
        navigationButtonLogoImageView.animate().setStartDelay(ANIM_BAR_FADE_DURATION).setDuration(ANIM_BUTTON_REVEAL_DURATION).setInterpolator
                (new OvershootInterpolator(LOGO_FADE_IN_INTERPOLATOR_OVERSHOOT_TENSION)).alpha(1f).scaleX(1f).scaleY(1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bars are hidden only after the logo is in place.
                navigationButtonBarsLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the logo is forced to full size and alpha, so it never stays
                // invisible.
                navigationButtonBarsLayout.setVisibility(View.INVISIBLE);
                // Make sure user sees logo if animation cancelled.
                navigationButtonLogoImageView.setScaleX(1f);
                navigationButtonLogoImageView.setScaleY(1f);
                navigationButtonLogoImageView.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Steps back one item with no wrap: at index 0 nothing happens; from 2 it moves to 1.
     */
    public void navigateToPreviousHomeScreen() {
        if (mMarriottNavigationAdapter != null) {
            int previousItemIndex = mMarriottNavigationAdapter.getCurrentIndex();
            // A negative result means the first item is already current.
            int currentItemIndex = previousItemIndex - 1;
            if (currentItemIndex >= 0) {
                // Bars path: the listener is called after the bar animation, with no analytics;
                // the other path reports at once and records analytics.
                if (mShowMarriottBarsLayout) {
                    MarriottNavigationBarView previousNavigationBarView = (MarriottNavigationBarView) navigationButtonBarsLayout.getChildAt(previousItemIndex);
                    MarriottNavigationBarView currentNavigationBarView = (MarriottNavigationBarView) navigationButtonBarsLayout.getChildAt(currentItemIndex);

                    previousNavigationBarView.setBarSelected(false, true, null);
                    mMarriottNavigationAdapter.setCurrentIndex(currentItemIndex);
                    {
                        final int index = currentItemIndex;
                        final int previousIndex = previousItemIndex;
                        currentNavigationBarView.setBarSelected(true, true, new MarriottNavigationBarView.OnBarSelectionChangeListener() {

                            @Override
                            public void onSelectionAnimationFinished() {
                                if (mMarriottNavigationListener != null) {
                                    mMarriottNavigationListener.onNavigationButtonSelected(mMarriottNavigationAdapter.getItem(index),
                                            mMarriottNavigationAdapter.getItem(previousIndex));
                                }
                            }
                        });
                    }
                } else {
                    // The index is updated before tracking, so the tracked label is the new
                    // item's.
                    mMarriottNavigationAdapter.setCurrentIndex(currentItemIndex);
                    trackOneButtonSelectItemInMenu("Back - ", currentItemIndex);
                    if (mMarriottNavigationListener != null) {
                        mMarriottNavigationListener.onNavigationButtonSelected(mMarriottNavigationAdapter.getItem(currentItemIndex),
                                mMarriottNavigationAdapter.getItem(previousItemIndex));
                    }
                }
            }
        }
    }

    /**
     * Records a single fixed analytics event for opening the menu.
     */
    private void trackOneButtonOpenMenu() {
        AnalyticsTracker.trackLink("", "Navigation Button", "Button Press");
    }

    /**
     * Builds the analytics label as the prefix plus a fixed name for three known items, or the
     * prefix plus the item's own label. For example, "Button Tap - " with a label of "Explore"
     * gives "Button Tap - Explore".
     */
    private void trackOneButtonSelectItemInMenu(String preText, int indexSelected) {
        if (indexSelected <= mMarriottNavigationAdapter.size()) {
            String label = mMarriottNavigationAdapter.getItem(indexSelected).getlabel();
            // Case-insensitive suffix matching against localized strings, so labels with extra
            // text before them still match.
            if (StringUtils.endsWithIgnoreCase(label, this.getContext().getResources().getString(R.string.home_title_book_stay))) {
                label = preText + "Booking Path";
            } else if (StringUtils.endsWithIgnoreCase(label, this.getContext().getResources().getString(R.string.home_title_all_reservations))) {
                label = preText + "My Reservations|Upcoming";
            } else if (StringUtils.endsWithIgnoreCase(label, this.getContext().getResources().getString(R.string.rewards_my_account_label))) {
                label = preText + "Rewards Summary";
            } else {
                label = preText + label;
            }
            AnalyticsTracker.trackLink("", "Navigation Button", label);
        }
    }

    /**
     * First half of the logo flip: after 1.5 s it turns the image from 0 to 90 degrees, where the
     * image is edge-on. It then hides it and starts the second half on either the logo or the back
     * arrow.
     */
    private void flipSPGLogoAnimation(final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0, 90);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At 90 degrees the image is edge-on, so hiding it here makes the swap to the next
                // image invisible.
                view.setVisibility(GONE);

                // Which image follows depends on the outside back flag.
                if(!mIsBackKeySetFromMarriottBaseHomeFragment){
                    mSPGOneButtonAnimationNavigation=true;
                    navigationButtonLogoImageView.setVisibility(View.VISIBLE);
                    flipSPGStartLogoAnimation(navigationButtonLogoImageView);
                }else {
                    mSPGOneButtonAnimationNavigation=true;
                    // The one-shot back trigger is used up here.
                    mIsBackKeySetFromMarriottBaseHomeFragment=false;
                    navigationButtonBackImageView.setVisibility(View.VISIBLE);
                    flipBackStartLogoAnimation(navigationButtonBackImageView);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(ANIMATION_TIME_DURATION);
        // Only this first half waits; the second halves start at once.
        objectAnimator.setStartDelay(ANIMATION_START_DELAY);
        objectAnimator.start();
    }
    /**
     * Second half toward the logo, turning it from 90 to 180 degrees.
     */
    private void flipSPGStartLogoAnimation(final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotationY", 90, 180);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the logo's final visibility from the back flag when this half ends.
                navigationButtonSPGLogoImageView.setVisibility(GONE);
                if(!mIsBackKeySetFromMarriottBaseHomeFragment){
                    navigationButtonLogoImageView.setVisibility(View.VISIBLE);
                }else {
                    navigationButtonLogoImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(ANIMATION_TIME_DURATION);
        objectAnimator.start();
    }

    /**
     * Second half toward the back arrow, turning it from 90 back to 0 degrees.
     */
    private void flipBackStartLogoAnimation(final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotationY", 90, 0);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                navigationButtonSPGLogoImageView.setVisibility(GONE);
                // The arrow stays visible once this half ends.
                navigationButtonBackImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(ANIMATION_TIME_DURATION);
        objectAnimator.start();
    }

    /**
     * Re-enables clicks and long clicks on the button layout.
     */
    public void enableMarriottNavigationButton(){
        navigationButtonLayout.setEnabled(true);
    }
    
    /**
     * A disabled view no longer produces clicks or long clicks, so tapping and long-pressing the
     * button stop working.
     */
    public void disableMarriottNavigationButton(){
        navigationButtonLayout.setEnabled(false);
    }

    /**
     * CLOSED shows bars or a logo and cycles items on tap; BACK shows the arrow and reports back
     * on tap; OPEN shows the item list.
     */
    public enum NavigationState {
        CLOSED,
        BACK,
        OPEN
    }
}
