package com.pelridor.mrt.ui.common.navigation;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import com.draneria.spg.R;

/** Navigation bar view that is scaled up and highlighted when selected */
public class MarriottNavigationBarView extends AppCompatImageView {

    /**
     * Much stronger than the default tension of 2, so the bar overshoots past 1.2/1.4 before
     * settling.
     */
    private static final float BAR_INTERPOLATOR_OVERSHOOT_TENSION = 10.f;
    private static final int ANIM_BAR_SELECTED_DURATION = 150;
    /**
     * A selected bar is 1.2x wide and 1.4x tall around its pivot.
     */
    private static final float SCALE_BAR_X = 1.2f;
    private static final float SCALE_BAR_Y = 1.4f;
    private static final int ID_BAR_BACKGROUND = R.drawable.ic_navigation_bar;
    private static final int ID_BAR_BACKGROUND_SELECTED = R.drawable.ic_navigation_bar_selected;

    /**
     * Holds the last requested state, not whether an animation has finished.
     */
    private boolean mBarSelected = false;

    public MarriottNavigationBarView(Context context) {
        super(context);
    }

    public MarriottNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarriottNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Selects/Deselects {@link com.pelridor.mrt.ui.common.navigation.MarriottNavigationBarView} and
     * sets background accordingly. If the bar is being selected the process may include animation. By
     * deselecting it sets it right away but using a listener is also able to execute code once the bar is
     * already deselected.
     * @param selected to set it to "selected" state or not.
     * @param animate true if the selection should be animated
     * @param animListener listener of the animator to run code right after bar animation ends.
     */
    public void setBarSelected(boolean selected, boolean animate, final OnBarSelectionChangeListener animListener) {
        // A repeated call with the same state returns without calling animListener.
        if (selected != mBarSelected) {
            mBarSelected = selected;

            // Cancelling a running select animation fires its onAnimationCancel, so the earlier
            // caller's listener is still notified.
            animate().cancel();

            if (selected) {
                setBackgroundResource(ID_BAR_BACKGROUND_SELECTED);

                if (animate) {
                    // The background switches at once; only the scale animates.
                    animate().setDuration(ANIM_BAR_SELECTED_DURATION)
                             .setInterpolator(new OvershootInterpolator(BAR_INTERPOLATOR_OVERSHOOT_TENSION))
                             .scaleX(SCALE_BAR_X)
                             .scaleY(SCALE_BAR_Y)
                             .setListener(new Animator.AnimatorListener() {
                                 private boolean mFinishReported = false;

                                 @Override
                                 public void onAnimationStart(Animator animation) {

                                 }

                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                     if (!mFinishReported && animListener != null) {
                                         mFinishReported = true;
                                         animListener.onSelectionAnimationFinished();
                                     }
                                 }

                                 // Cancel also reports finished, so the listener is called whether
                                 // the animation completes or is cut short by the next
                                 // setBarSelected.
                                 @Override
                                 public void onAnimationCancel(Animator animation) {
                                     if (!mFinishReported && animListener != null) {
                                         mFinishReported = true;
                                         animListener.onSelectionAnimationFinished();
                                     }
                                 }

                                 @Override
                                 public void onAnimationRepeat(Animator animation) {

                                 }
                             })
                             .start();
                } else {
                    // Without animation the listener is called synchronously, before this method
                    // returns.
                    setScaleX(SCALE_BAR_X);
                    setScaleY(SCALE_BAR_Y);
                    if (animListener != null) {
                        animListener.onSelectionAnimationFinished();
                    }
                }
            } else {
                // Deselecting never animates; the scale goes straight back to 1.
                setBackgroundResource(ID_BAR_BACKGROUND);
                setScaleX(1.f);
                setScaleY(1.f);
                if (animListener != null) {
                    animListener.onSelectionAnimationFinished();
                }
            }
        }
    }


    /** Listener to animation on bar selection */
    /* package */ interface OnBarSelectionChangeListener {
        /** Called when bar animation is finished */
        void onSelectionAnimationFinished();
    }
}
