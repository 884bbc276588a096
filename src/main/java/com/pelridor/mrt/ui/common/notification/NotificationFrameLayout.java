package com.pelridor.mrt.ui.common.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Notification Container.
 * This is an internal class that manages the display and animation of notifications
 */
public class NotificationFrameLayout extends FrameLayout {


    /**
     * Used for both the slide-in and the slide-out, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 250;
    private static final FastOutSlowInInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new
            FastOutSlowInInterpolator();
    private static final String TAG = NotificationFrameLayout.class.getSimpleName();
    private LayoutChangeListener mOnLayoutChangeListener;
    private AttachStateListener mOnAttachStateChangeListener;
    /**
     * One shared Runnable serves every timeout and button click, so removeCallbacks(mRunnable)
     * cancels whatever timeout is pending.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {

            // With two or more children, the topmost (last added) message slides out. With one
            // child left, dismissal goes through the Snackbar instead of removing the view here.
            if (getChildCount() > 1) {
                // Messages are maintained here.
                View childView = getChildAt(getChildCount() - 1);
                animateViewOut(childView);
            } else {
                if (null != getMSnackbar() && getMSnackbar().isShown()) {
                    // Message maintained by Snackbar class.This just for stack of
                    // messages.
                    getMSnackbar().dismiss();
                }
            }
        }
    };
    private Snackbar mMSnackbar;


    public NotificationFrameLayout
            (Context context) {
        super(context);
    }

    public NotificationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NotificationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOnLayoutChangeListener != null) {
            mOnLayoutChangeListener.onLayoutChanged(this, left, top, right, bottom);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mRunnable);
        View topView = getChildAt(getChildCount() - 1);
        if (topView instanceof SnackbarLayout) {
            SnackbarLayout topLayout = (SnackbarLayout) topView;
            if ((getChildCount() == 1 || !topLayout.isButtonAdded()) && topLayout.getDuration() > 0) {
                mHandler.postDelayed(mRunnable, topLayout.getDuration());
            }
        }
        if (mOnAttachStateChangeListener != null) {
            mOnAttachStateChangeListener.onAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mRunnable);
        if (mOnAttachStateChangeListener != null) {
            mOnAttachStateChangeListener.onDetached(this);
        }
    }


    void setOnLayoutChangeListener (LayoutChangeListener listener) {
        mOnLayoutChangeListener = listener;
    }


    void setOnAttachStateChangeListener(AttachStateListener listener) {
        mOnAttachStateChangeListener = listener;
    }

    /**
     * Add single message view into layout.
     * {@inheritDoc}
     */
    @Override
    public void addView(View child) {
        // Only SnackbarLayout children are accepted. Any other view passed to this overload is
        // dropped without being added.
        if (child instanceof SnackbarLayout) {
            // The first message appears without animation. It gets a timer only when its duration
            // is positive, so a duration of 0 keeps it until a button click or dismissal.
            if (getChildCount() == 0) {
                super.addView(child);
                if (((SnackbarLayout) child).getDuration() > 0) {
                    mHandler.postDelayed(mRunnable, ((SnackbarLayout) child).getDuration());
                }
            } else {
                // Later messages stack on top of the earlier ones and slide in.
                animateViewIn(child);
            }
        }
    }


    void setMSnackbar(Snackbar snackbar) {
        this.mMSnackbar = snackbar;
    }

    Snackbar getMSnackbar() {
        return mMSnackbar;
    }

    /**
     * This is used for multiple messages animation. The new message is added on top of the
     * messages already shown and slides in from the top of the screen.
     *
     * @param child child that need to be added.
     */
    void animateViewIn(final View child) {
        super.addView(child);
        SnackbarLayout snackbarLayout = (SnackbarLayout) child;
        // A new top message resets the shared timer. Without buttons, the countdown restarts from
        // this message's duration when it is positive. With a button, the pending timeout is
        // cancelled, so the stack stays until a click.
        if (!snackbarLayout.isButtonAdded()) {
            mHandler.removeCallbacks(mRunnable);
            if (snackbarLayout.getDuration() > 0) {
                mHandler.postDelayed(mRunnable, snackbarLayout.getDuration());
            }
        } else {
            mHandler.removeCallbacks(mRunnable);
        }

        // The height is unknown until layout, so the slide-in waits for the first global layout.
        ViewTreeObserver viewTreeObserver = child.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes the animation run once instead of on every
                // later layout pass. Example: a 120 px message starts at translationY -120 and
                // reaches 0 in 250 ms.
                child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //animation from top to bottom.
                ViewCompat.setTranslationY(child, -child.getHeight());
                ViewCompat.animate(child).translationY(0f).setInterpolator
                        (FAST_OUT_SLOW_IN_INTERPOLATOR)
                        .setDuration(ANIMATION_DURATION).setListener(new
                        ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(View view) {

                            }

                            @Override
                            public void onAnimationEnd(View view) {

                            }
                        })
                        .start();

            }
        });

    }

    private void animateViewOut(final View view) {

        // Slides the view up by its own height, so it ends fully above the top edge before it is
        // removed.
        ViewCompat.animate(view).translationY(-view.getHeight()).setInterpolator
                (FAST_OUT_SLOW_IN_INTERPOLATOR)
                .setDuration(ANIMATION_DURATION).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view1) {

                // After removal, the new top message starts its own countdown unless it has
                // buttons or a duration of zero. getChildAt returns null when no child remains.
                removeView(view);
                // Starting time for next messages on stack.
                SnackbarLayout childLayout = (SnackbarLayout) getChildAt(getChildCount() - 1);
                if (null != childLayout) {
                    mHandler.removeCallbacks(mRunnable);
                    if (!childLayout.isButtonAdded() && childLayout.getDuration() > 0)
                        mHandler.postDelayed(mRunnable, childLayout.getDuration());
                }
            }
        })

        .start();

    }

    /**
     * A button click dismisses the top message through the same path as a timeout. Posting defers
     * this until the click handling has returned.
     */
    void onClickEvent() {
        mHandler.post(mRunnable);
    }

    /**
     * Test if this Notification Layout contains view
     *
     * @param notification notification.
     * @return true is notification already exist otherwise false.
     */
    public boolean contains(NotificationManager2.Notification2 notification) {
        // Duplicates are found through Notification2.equals, which compares only the message text.
        // The cast relies on addView admitting only SnackbarLayout children.
        boolean status = false;
        if (null != notification) {
            for (int i = 0; i < getChildCount(); i++) {
                SnackbarLayout snackbarLayout = (SnackbarLayout) getChildAt(i);
                NotificationManager2.Notification2 notificationLayout = (NotificationManager2
                        .Notification2) snackbarLayout.getTag();
                if (null != notificationLayout && notification.equals(notificationLayout)) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Clear all notifications from view.
     */
    public void clearNotifications() {
        removeAllViews();
    }


    interface LayoutChangeListener {

        public void onLayoutChanged (View view, int left, int top, int right, int bottom);

    }



    interface AttachStateListener {
        public void onAttached (View view);


        public void onDetached (View view);

    }

}
