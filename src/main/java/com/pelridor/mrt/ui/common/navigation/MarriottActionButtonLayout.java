/*
 * Holds a row of action buttons and animates them in and out with a staggered scale and fade.
 * showActionButtons and hideActionButtons each schedule one animation per child, with start delays
 * spaced 62 ms apart. The shared mIsHiding flag blocks any new show or hide while a hide is
 * running. Children that are not yet laid out skip the animation and jump straight to their end
 * state.
 */
package com.pelridor.mrt.ui.common.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

public class MarriottActionButtonLayout extends LinearLayout  {
    /**
     * Gap in milliseconds between the start of one child's animation and the next.
     */
    private static final int ANIM_START_DELAY_DURATION = 62;
    private static final int ANIM_DURATION = 250;
    /**
     * True from the start of any hide animation until the last hiding child ends or any hide
     * animation is cancelled; while true, both animate methods do nothing.
     */
    private boolean mIsHiding;

    public MarriottActionButtonLayout(Context context) {
        super(context);
    }

    public MarriottActionButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarriottActionButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarriottActionButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void showActionButtons() {
        for (int i = 0 ; i < getChildCount() ; i++) {
            // Delays count down with index, so the last child appears first: with three children,
            // child 2 starts at 0 ms, child 1 at 62 ms and child 0 at 124 ms.
            animateShow(getChildAt(i), (getChildCount() - 1 - i) * ANIM_START_DELAY_DURATION);
        }
    }

    public void hideActionButtons() {
        // Finds the highest-index child that is visible and laid out, since only such a child gets
        // a real hide animation whose end must clear mIsHiding; if none qualifies the index ends
        // at -1 and no child is marked last.
        int lastAnimated = getChildCount() - 1;
        while (lastAnimated >= 0 && (getChildAt(lastAnimated).getVisibility() != View.VISIBLE
                || !ViewCompat.isLaidOut(getChildAt(lastAnimated)))) {
            lastAnimated--;
        }
        // Hide delays grow with index, the reverse of show: with three children, child 0 starts at
        // 0 ms and child 2 at 124 ms.
        for (int i = getChildCount() - 1 ; i >= 0 ; i--) {
            // Only the last animated child clears mIsHiding on end, because its delay is the longest
            // and it finishes last.
            animateHide(getChildAt(i), i * ANIM_START_DELAY_DURATION, i == lastAnimated);
        }
    }

    private void animateHide(final View view, int animStartDelay, final boolean isLast) {
        // mIsHiding is raised only inside onAnimationStart, not while scheduling, so one pass over
        // the children is not stopped by its own first animation.
        if (! mIsHiding && view.getVisibility() == View.VISIBLE) {
            if (ViewCompat.isLaidOut(view)) {
                // Set layer type to HARDWARE and listen for the finish to reset it
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.animate().scaleX(0f).scaleY(0f).alpha(0f)
                                                    .setDuration(ANIM_DURATION)
                                                    .setStartDelay(animStartDelay)
                                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                                    .setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationStart(Animator animation) {
                                                            // Any started hide raises the flag, so a show
                                                            // request arriving during a hide is ignored.
                                                            mIsHiding = true;
                                                            view.setVisibility(View.VISIBLE);
                                                        }

                                                        @Override
                                                        public void onAnimationCancel(Animator animation) {
                                                            // A cancel on any child clears the flag at once,
                                                            // even if other children are still hiding.
                                                            mIsHiding = false;
                                                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            // Only the child picked in hideActionButtons clears
                                                            // the flag; the others just become invisible.
                                                            if (isLast) {
                                                                mIsHiding = false;
                                                            }
                                                            // INVISIBLE rather than GONE keeps the child's space
                                                            // in the layout, so the row does not reflow after
                                                            // hiding.
                                                            view.setVisibility(View.INVISIBLE);
                                                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                                                        }
                                                    });
                                                } else {
                            // A child that is not laid out cannot animate, so it is hidden at once
                            // without raising mIsHiding.
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                }

    private void animateShow(final View view, int animStartDelay) {
        // A child that is already VISIBLE is skipped, so a repeated show does not restart its
        // animation.
        if (!mIsHiding && view.getVisibility() != View.VISIBLE) {
            if (ViewCompat.isLaidOut(view)) {
                // Set layer type to HARDWARE and listen for the finish to reset it
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Firstly set view alpha and scales
                view.setAlpha(0f);
                // Zero scale and alpha make the animation grow the child from nothing; it becomes
                // VISIBLE only in onAnimationStart, after its delay.
                view.setScaleY(0f);
                view.setScaleX(0f);

                // Then animate view to back to full alpha and scales
                view.animate().scaleX(1f).scaleY(1f).alpha(1f)
                              .setDuration(ANIM_DURATION)
                              .setStartDelay(animStartDelay)
                              .setInterpolator(new OvershootInterpolator(1f))
                              .setListener(new AnimatorListenerAdapter() {
                                  @Override
                                  public void onAnimationStart(Animator animation) {
                                      view.setVisibility(View.VISIBLE);
                                  }

                                  @Override
                                  public void onAnimationEnd(Animator animation) {
                                      super.onAnimationEnd(animation);
                                      // The hardware layer is dropped on end and on cancel alike,
                                      // so the view does not keep it after the animation stops.
                                      view.setLayerType(View.LAYER_TYPE_NONE, null);
                                  }

                                  @Override
                                  public void onAnimationCancel(Animator animation) {
                                      super.onAnimationCancel(animation);
                                      view.setLayerType(View.LAYER_TYPE_NONE, null);
                                  }
                              });
            } else {
                // Without layout there is nothing to animate, so the child is restored directly to
                // full size and opacity, undoing any zero values an earlier hide or show left
                // behind.
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1f);
                view.setScaleY(1f);
                view.setScaleX(1f);
            }
        }
    }

}
