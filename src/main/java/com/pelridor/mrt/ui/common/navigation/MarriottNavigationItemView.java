/*
 * Inflates the navigation_button_item layout into this FrameLayout and drives its title,
 * description and indicator views between a selected and an unselected color. setItemSelected
 * stores the selection flag and recolors the indicator's GradientDrawable background at once. The
 * highlight methods fade only the two text colors, while showTouch and hideTouch also fade the
 * indicator color and scale the indicator up or back down. hideTouch reads the stored flag to pick
 * the indicator's final color, so setItemSelected should run before it. isTouched hit-tests a raw
 * touch point against this view's on-screen bounds.
 */
package com.pelridor.mrt.ui.common.navigation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * A view that is used for the {@link MarriottNavigationButton}.
 *
 */
public class MarriottNavigationItemView extends FrameLayout {

    private TextView titleTextView;
    private TextView descriptionTextiew;
    private View indicatorView;
    /**
     * Read by showTouch and hideTouch to pick indicator colors; only setItemSelected changes it.
     */
    private boolean mIsItemSelected = false;

    /**
     * Color resource IDs, resolved through ContextCompat each time a color is needed.
     */
    private static final int ID_COLOR_UNSELECTED = R.color.ui_white_digital_30_percent_opacity;
    private static final int ID_COLOR_SELECTED = R.color.ui_white_digital;
    /**
     * Duration in milliseconds shared by every color and scale animation in this view.
     */
    private static final int ANIM_DURATION = 100;
    /**
     * showTouch grows the indicator to six times its size on both axes, and hideTouch returns it
     * to 1.
     */
    private final static float SCALE_INDICATOR_X = 6;
    private final static float SCALE_INDICATOR_Y = 6;

    public MarriottNavigationItemView(Context context) {
        super(context);
        init();
    }

    public MarriottNavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarriottNavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarriottNavigationItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the three child views exist before any other method touches
     * them; inflating with this as root is what lets findViewById find them.
     */
    private void init(){
        inflate(getContext(), R.layout.navigation_button_item, this);

        titleTextView = (TextView) findViewById(R.id.title_text_view);
        descriptionTextiew = (TextView) findViewById(R.id.description_text_view);
        indicatorView = findViewById(R.id.indicator_view);

    }

    public void setItemSelected(boolean isSelected){
        this.mIsItemSelected = isSelected;
        // The background is cast to GradientDrawable, so indicator_view needs a shape drawable
        // background; this change is immediate, not animated.
        if(mIsItemSelected)
            ((GradientDrawable)indicatorView.getBackground()).setColor(ContextCompat.getColor(getContext(), ID_COLOR_SELECTED));
        else
            ((GradientDrawable)indicatorView.getBackground()).setColor(ContextCompat.getColor(getContext(), ID_COLOR_UNSELECTED));

        invalidate();
    }

    public boolean isItemSelected(){
        return mIsItemSelected;
    }

    public boolean isTouched(MotionEvent event) {

        /*
         * Here we check to see if a MotionEvent is located inside the
         * view. We compare the raw (x,y) position of the MotionEvent, which is
         * relative to the top-left of the display, with the bounding
         * rectangle of the view on screen using Rect.contains().
         */

        // Position of this View on screen
        int[] surfaceRepos = new int[2];
        // Fills the array with the view's left and top in screen coordinates, the same space as
        // getRawX and getRawY.
        this.getLocationOnScreen(surfaceRepos);

        // If the view position is not retrieved
        if (surfaceRepos == null || surfaceRepos.length < 2){
            return false;
        }

        // Touch coordinate from the event
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();

        // Rect defining this View's boundaries on screen
        int hitX = surfaceRepos[0];
        int hitY = surfaceRepos[1];
        // Example: a view at (100, 200) with width 50 and height 40 gives Rect(100, 200, 150,
        // 240); contains includes left and top but excludes right and bottom, so a raw touch at
        // (150, 220) returns false.
        Rect rect = new Rect(hitX, hitY, hitX + getWidth(), hitY + getHeight());

        // Check whether the view boundaries contain the touch coordinate
        return rect.contains(x, y);
    }


    public void showHighlightedTitle(){
        // Starting from the current text color means a fade begun mid-animation continues from the
        // color shown instead of jumping.
        Integer colorFrom = titleTextView.getCurrentTextColor();
        Integer colorTo = ContextCompat.getColor(getContext(), ID_COLOR_SELECTED);
        // ArgbEvaluator blends alpha, red, green and blue separately, which is needed because
        // colors are packed ints that would blend wrongly as plain numbers.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(ANIM_DURATION);
        colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                titleTextView.setTextColor((Integer)animator.getAnimatedValue());
                // The description gets the same animated value, so it ends on the title's colors
                // whatever it started with.
                descriptionTextiew.setTextColor((Integer)animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
    }

    /**
     * Mirror of showHighlightedTitle, fading both texts from the title's current color to the
     * unselected color.
     */
    public void hideHighlightedTitle(){
        Integer colorFrom = titleTextView.getCurrentTextColor();
        Integer colorTo = ContextCompat.getColor(getContext(), ID_COLOR_UNSELECTED);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(ANIM_DURATION);
        colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                titleTextView.setTextColor((Integer) animator.getAnimatedValue());
                descriptionTextiew.setTextColor((Integer)animator.getAnimatedValue());

            }

        });
        colorAnimation.start();
    }

    /**
     * Runs three animations at once: text color to selected, indicator color to selected, and the
     * indicator scale up.
     */
    public void showTouch(){

        Integer colorFrom = titleTextView.getCurrentTextColor();
        Integer colorTo = ContextCompat.getColor(getContext(), ID_COLOR_SELECTED);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(ANIM_DURATION);
        colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                titleTextView.setTextColor((Integer) animator.getAnimatedValue());
                descriptionTextiew.setTextColor((Integer) animator.getAnimatedValue());
            }

        });


        // A selected item's indicator starts from the selected color, so it does not flicker;
        // otherwise it starts from the title's current text color, not from the indicator's own
        // color.
        Integer indicatorColorFrom = this.mIsItemSelected ? ContextCompat.getColor(getContext(), ID_COLOR_SELECTED) : titleTextView.getCurrentTextColor();
        Integer indicatorColorTo = ContextCompat.getColor(getContext(), ID_COLOR_SELECTED);
        ValueAnimator indicatorColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), indicatorColorFrom, indicatorColorTo);
        indicatorColorAnimation.setDuration(ANIM_DURATION);
        indicatorColorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        indicatorColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ((GradientDrawable)indicatorView.getBackground()).setColor((Integer) animator.getAnimatedValue());
            }

        });
        // The two color animators and the scale animation run concurrently for the same duration
        // and interpolator.
        colorAnimation.start();
        indicatorColorAnimation.start();

        // ViewPropertyAnimator scales around the view's pivot, by default its center, so the
        // indicator grows in place.
        indicatorView.animate()
                .scaleX(SCALE_INDICATOR_X)
                .scaleY(SCALE_INDICATOR_Y)
                .setDuration(ANIM_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * Reverses showTouch: text fades to unselected, while the indicator fades to a color that
     * depends on the selection flag and shrinks back.
     */
    public void hideTouch(){
        Integer colorFrom = titleTextView.getCurrentTextColor();
        Integer colorTo = ContextCompat.getColor(getContext(), ID_COLOR_UNSELECTED);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(ANIM_DURATION);
        colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                titleTextView.setTextColor((Integer)animator.getAnimatedValue());
                descriptionTextiew.setTextColor((Integer)animator.getAnimatedValue());

            }

        });

        Integer indicatorColorFrom = titleTextView.getCurrentTextColor();
        // A selected item keeps the selected indicator color after the touch ends; an unselected
        // one returns to the unselected color.
        Integer indicatorColorTo = ContextCompat.getColor(getContext(), this.isItemSelected() ? ID_COLOR_SELECTED : ID_COLOR_UNSELECTED);
        ValueAnimator indicatorColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), indicatorColorFrom, indicatorColorTo);
        indicatorColorAnimation.setDuration(ANIM_DURATION);
        indicatorColorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        indicatorColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ((GradientDrawable)indicatorView.getBackground()).setColor((Integer)animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
        indicatorColorAnimation.start();

        // Scale 1 restores the size from before showTouch.
        indicatorView.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(ANIM_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

}
