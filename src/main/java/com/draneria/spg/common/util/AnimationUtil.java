/*
 * Expand measures the view, makes it 1 pixel high and visible, then grows it to the measured
 * height; collapse shrinks it from its last measured height and hides it at the end. Each runs an
 * anonymous Animation that sets the layout height on every frame, requests layout and passes the
 * time to the optional listener. The animation is started on the view and returned.
 */
package com.draneria.spg.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height animations that also report their progress (0 to 1) to a listener, so other views can
 * follow the expansion.
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    /** Receives the interpolated progress of an animation, from 0 to 1. */
    public interface InterpolationListener {
        void onInterpolate(float f);
    }

    /**
     * Measures at exactly the parent's current width, so the height matches how the content will
     * wrap; a parent that is not a View gives width 0.
     */
    public static Animation animateExpand(View view, long durationMs, InterpolationListener interpolationListener,
                                          Animation.AnimationListener animationListener) {
        return animateExpand(view, View.MeasureSpec.makeMeasureSpec(
                view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0, View.MeasureSpec.EXACTLY),
                durationMs, interpolationListener, animationListener);
    }

    /** Measures the view at the given width and grows it from no height to that measured height. */
    static Animation animateExpand(final View view, int widthMeasureSpec, long durationMs,
                                   final InterpolationListener interpolationListener, Animation.AnimationListener animationListener) {
        // An UNSPECIFIED height spec lets the content take all the height it needs at that width,
        // which becomes the end height.
        view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With a target of 240 px, time 0.25 gives 60 px and time 0.001 gives 0, which is
                // raised to 1. The last frame sets WRAP_CONTENT, so the view keeps following its
                // content afterwards.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
                if (interpolationListener != null) {
                    interpolationListener.onInterpolate(interpolatedTime);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(durationMs);
        animation.setAnimationListener(animationListener);
        view.startAnimation(animation);
        return animation;
    }

    public static Animation animateCollapse(final View view, long durationMs, final InterpolationListener interpolationListener,
                                            Animation.AnimationListener animationListener) {
        // Takes the height from the view's last measure, so the view should have been laid out;
        // otherwise this is 0.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The height goes back to WRAP_CONTENT along with GONE, so showing the view again
                // lays it out at its natural size instead of 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // With 240 px at time 0.25 this is 240 - 60 = 180 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
                if (interpolationListener != null) {
                    interpolationListener.onInterpolate(interpolatedTime);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(durationMs);
        animation.setAnimationListener(animationListener);
        view.startAnimation(animation);
        return animation;
    }
}
