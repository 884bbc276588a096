package com.pelridor.mrt.ui.common.notification;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one NotificationFrameLayout at the top of a parent view. The container is attached when
 * the first message is added and removed again by dismiss(), which also happens when the last
 * message times out.
 */
public final class Snackbar {

    /**
     * The container stays until it is dismissed; message timeouts are kept by each SnackbarLayout.
     */
    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup mTargetParent;
    private final NotificationFrameLayout mView;
    private final int mDuration;
    private SnackbarCallback mCallback;
    private boolean mShown;

    private Snackbar(ViewGroup parent) {
        mTargetParent = parent;
        mView = new NotificationFrameLayout(parent.getContext());
        mView.setMSnackbar(this);
        mView.setOnAttachStateChangeListener(new NotificationFrameLayout.AttachStateListener() {
            @Override
            public void onAttached(View view) {
            }

            @Override
            public void onDetached(View view) {
                // Removed with its parent (the screen went away): report it as dismissed.
                if (mShown) {
                    onViewHidden(SnackbarCallback.DISMISS_EVENT_MANUAL);
                }
            }
        });
        mDuration = LENGTH_INDEFINITE;
    }

    private Snackbar(ViewGroup parent, int duration) {
        this(parent);
    }

    /**
     * @param view     the view to show the messages in, or a child of it.
     * @param duration only {@link #LENGTH_INDEFINITE} is used.
     */
    public static Snackbar make(View view, int duration) {
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        return new Snackbar(parent, duration);
    }

    public View getView() {
        return mView;
    }

    public int getDuration() {
        return mDuration;
    }

    public boolean contains(NotificationManager2.Notification2 notification) {
        return mView.contains(notification);
    }

    public void setCallback(SnackbarCallback callback) {
        mCallback = callback;
    }

    /**
     * Adds a message; the first one attaches the container to the parent.
     */
    public void addView(View messageView) {
        if (!mShown) {
            ViewGroup.LayoutParams params;
            if (mTargetParent instanceof FrameLayout) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mTargetParent.addView(mView, params);
            mShown = true;
        }
        mView.addView(messageView);
        // Each message sets its own callback, so each is told that it shows.
        if (mCallback != null) {
            mCallback.onShown(this);
        }
    }

    public boolean isShown() {
        return mShown;
    }

    public void dismiss() {
        if (mShown) {
            onViewHidden(SnackbarCallback.DISMISS_EVENT_MANUAL);
        }
    }

    private void onViewHidden(int event) {
        mShown = false;
        mView.clearNotifications();
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        if (mCallback != null) {
            mCallback.onDismissed(this, event);
        }
    }

    public static abstract class SnackbarCallback {
        public static final int DISMISS_EVENT_MANUAL = 3;

        public void onDismissed(Snackbar snackbar, int event) {
        }

        public void onShown(Snackbar snackbar) {
        }
    }
}
