package com.pelridor.mrt.ui.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelridor.mrt.core.logging.Log2;

import java.lang.ref.WeakReference;

/**
 * AsyncTask in Activity to monitor if an action should be canceled.
 * This is for activities performing actions which shouldn't take longer than {@link #mMaxWaitTime} to complete.
 * When expired, the Activity has not finished its action & possibly needs to be finished() as it should have been completed.
 */
public class ActivityTimerTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = ActivityTimerTask.class.getSimpleName();
    /**
     * 30 seconds.
     */
    private static final long DEFAULT_MAX_WAIT_TIME = 30000L;

    private final long mMaxWaitTime;
    /**
     * Weak so a pending task does not keep a closed activity from being collected.
     */
    private WeakReference<Activity> mActivity;
    private OnActivityTimerTaskExpiredListener mOnActivityTimerTaskExpiredListener;

    /**
     * @param activity                             The activity this Task has been attached to.
     *                                             We use a WeakReference to prevent keeping a hard reference to the activity.
     * @param onActivityTimerTaskExpiredListener   The listener for the action to complete once this has expired
     */
    public ActivityTimerTask(Activity activity, OnActivityTimerTaskExpiredListener onActivityTimerTaskExpiredListener) {
        this(activity, onActivityTimerTaskExpiredListener, DEFAULT_MAX_WAIT_TIME);
    }

    /**
     * @param activity                             The activity this Task has been attached to.  We use a WeakReference to prevent keeping a hard reference to the activity.
     * @param onActivityTimerTaskExpiredListener   The listener for the action to complete once this has expired
     * @param maxWaitTime                          Period of time (milliseconds) to wait before the listener callback will be made
     */
    public ActivityTimerTask(Activity activity, OnActivityTimerTaskExpiredListener onActivityTimerTaskExpiredListener, final long maxWaitTime) {
        this.mActivity = new WeakReference<>(activity);
        this.mOnActivityTimerTaskExpiredListener = onActivityTimerTaskExpiredListener;
        this.mMaxWaitTime = maxWaitTime;
    }

    /**
     * Sleeps to simulate a Timer responding after the max wait time.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            // cancel(true) interrupts this sleep and ends the task early.
            Thread.sleep(mMaxWaitTime);
        } catch (InterruptedException ignored) { }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // AsyncTask skips this after cancel, so the listener fires only when the full wait ran out
        // and the activity is alive and not finishing.
        if (mActivity.get() != null && !mActivity.get().isFinishing()) {
            Log2.warn(TAG, "ActivityTimerTask expired.");
            if (mOnActivityTimerTaskExpiredListener != null) {
                mOnActivityTimerTaskExpiredListener.onActivityTimerTaskExpired();
            }
        }
    }

    /**
     * Cancels this AsyncTask & sets properties to null
     */
    public void cancel() {
        // Overloads AsyncTask.cancel(boolean); true interrupts the sleeping thread. The references
        // are cleared so the task holds neither the activity nor the listener afterwards.
        this.cancel(true);
        this.mActivity = null;
        this.mOnActivityTimerTaskExpiredListener = null;
    }

    /**
     * Callback for the Activity to decide what to do after the task expires.
     */
    public interface OnActivityTimerTaskExpiredListener {
        void onActivityTimerTaskExpired();
    };
}
