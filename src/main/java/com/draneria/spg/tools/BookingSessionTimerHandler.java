/*
 * Runs an in-app booking-session countdown on a Handler, showing a warning dialog and then an
 * "ended" dialog through BookingSessionAlertDialogFragment. init builds the two dialog runnables.
 * The caller then sets the timer type and calls startTimer, which posts the matching runnable and
 * stores the absolute expiry time. When the warning runnable runs, it switches the type to ended
 * and starts the second timer itself. pauseTimer, resumeTimer, saveState and restoreState let a
 * host carry the remaining time across pauses and state saves.
 */
package com.draneria.spg.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.draneria.spg.R;
import com.draneria.spg.fragment.BookingSessionAlertDialogFragment;

public class BookingSessionTimerHandler extends Handler {
    
    public static final String TAG = BookingSessionTimerHandler.class.getSimpleName();
    public static final String EXTRA_TIMER_TYPE = "expiration_type";
    public static final String EXTRA_TIMER_EXPIRATION_TIME = "expiration_time";
    
    public static final int TIMER_TYPE_INACTIVE = 0;
    public static final int TIMER_TYPE_SESSION_END_PREWARN = 1;
    public static final int TIMER_TYPE_SESSION_ENDED = 2;
    
    /**
     * Both delays are 60000 ms, so the end dialog comes about 120 s after the warning timer
     * starts.
     */
    public static final int BOOKING_SESSION_PREWARN_DELAY = 60 * 1000;
    public static final int BOOKING_SESSION_ENDED_DELAY = 60 * 1000;
    
    /**
     * Cast to FragmentActivity when a dialog is shown, so it must be one.
     */
    private Context mContext;
    private int mTimerType;
    /**
     * Absolute wall-clock time in milliseconds when the posted runnable is due; -1 means no timer
     * is running.
     */
    private long mTimerExpirationSystemTime = -1;
    private Runnable mBookingSessionEndedDialogRunnable;
    private Runnable mBookingSessionPrewarnDialogRunnable;
    private BookingSessionAlertDialogFragment.BookingSessionAlertDialogHandler mDialogHandler;
    
    public BookingSessionTimerHandler(Context context,
            BookingSessionAlertDialogFragment.BookingSessionAlertDialogHandler dialogHandler) {
        
        mContext = context;
        mDialogHandler = dialogHandler;
    }
    
    /**
     * Must run before startTimer or resumeTimer, because it creates the runnables they post. It
     * leaves the type INACTIVE, so setTimerType or restoreState is needed before startTimer will
     * post anything.
     */
    public void init() {
        
        mTimerExpirationSystemTime = -1;
        mTimerType = TIMER_TYPE_INACTIVE;
        
        mBookingSessionPrewarnDialogRunnable = new Runnable() {
            
            @Override
            public void run()
            {
                // Display a dialog box to warn the user about the pending expiration of the booking session.
                DialogFragment dialogFragment = BookingSessionAlertDialogFragment
                        .newInstance(
                                mContext.getString(R.string.booking_session_alert_title),
                                mContext.getString(R.string.booking_session_ending_alert_message),
                                mDialogHandler,
                                TIMER_TYPE_SESSION_END_PREWARN);
                dialogFragment.show(
                        ((FragmentActivity) mContext).getSupportFragmentManager(),
                "BookingSessionEndingDialog");
                
                // Transition to the ended timer.         
                mTimerType = TIMER_TYPE_SESSION_ENDED;
                // Chains the second stage: the end dialog is posted BOOKING_SESSION_ENDED_DELAY
                // after the warning appears, not after the first start.
                startTimer();        
            }
        };
        
        mBookingSessionEndedDialogRunnable = new Runnable() {
            
            @Override
            public void run() {
                
                // Display a dialog box indicating the booking session has expired.
                DialogFragment dialogFragment = BookingSessionAlertDialogFragment
                        .newInstance(
                                mContext.getString(R.string.booking_session_alert_title),
                                mContext.getString(R.string.booking_session_ended_alert_message),
                                mDialogHandler,
                                TIMER_TYPE_SESSION_ENDED);
                dialogFragment.show(
                        ((FragmentActivity) mContext).getSupportFragmentManager(),
                "BookingSessionEndedDialog");           
            }
        };
    }
    
    public void startTimer() {
        
        boolean status;
        
        if (mTimerType == TIMER_TYPE_SESSION_END_PREWARN) {
        
            mTimerExpirationSystemTime = System.currentTimeMillis() + BOOKING_SESSION_PREWARN_DELAY;
            // The returned status is false when the Handler's looper is quitting; it is only
            // logged.
            status = postDelayed(mBookingSessionPrewarnDialogRunnable, BOOKING_SESSION_PREWARN_DELAY);
        
        } else if (mTimerType == TIMER_TYPE_SESSION_ENDED) {
            
            mTimerExpirationSystemTime = System.currentTimeMillis() + BOOKING_SESSION_ENDED_DELAY;
            status = postDelayed(mBookingSessionEndedDialogRunnable, BOOKING_SESSION_ENDED_DELAY);
        
        } else {
            
            return;
        }
        
        Log.d(TAG, "started timer type (status=" + (status ? "OK" : "FAILED") + ": " + 
                getTimerType() + ", " + (mTimerExpirationSystemTime - System.currentTimeMillis()) / 1000 + " seconds");
    }
    
    public void resumeTimer() {
        
        boolean status;
        // This is the time left until the stored expiry. For example, if the expiry was saved 40 s
        // ahead and resume runs 25 s later, the delay is 15000 ms. A past expiry gives a negative
        // delay, which Handler treats as 0, so the dialog posts at once.
        long delay = mTimerExpirationSystemTime - System.currentTimeMillis();
        
        if (mTimerType == TIMER_TYPE_SESSION_END_PREWARN) {
            
            status = postDelayed(mBookingSessionPrewarnDialogRunnable, delay);
        
        } else if (mTimerType == TIMER_TYPE_SESSION_ENDED) {
        
            status = postDelayed(mBookingSessionEndedDialogRunnable, delay);
        } else {
            
            return;
        }
        
        Log.d(TAG, "resumed timer type (status=" + (status ? "OK" : "FAILED") + ": " + 
                getTimerType() + ", " + delay / 1000 + " seconds)");
    }
    
    /**
     * Removes only the pending runnable and keeps the type and expiry, so resumeTimer can repost
     * for the time that remains. The else branch covers both the ENDED and INACTIVE types.
     */
    public void pauseTimer() {
        
        Log.d(TAG, "paused timer type: " + getTimerType());
        
        if (getTimerType() == TIMER_TYPE_SESSION_END_PREWARN) {
            
            if (mBookingSessionPrewarnDialogRunnable != null) {
                removeCallbacks(mBookingSessionPrewarnDialogRunnable);
            }
        
        } else
        {
            if (mBookingSessionEndedDialogRunnable != null) {
                removeCallbacks(mBookingSessionEndedDialogRunnable);
                
            }
        }        
    }
    
    /**
     * Unlike pauseTimer, it ends with the type INACTIVE and the expiry at -1, so later start or
     * resume calls do nothing until a type is set again.
     */
    public void cancelTimer() {
        
        Log.d(TAG, "cancelled timer type: " + getTimerType());
        
        if (getTimerType() == TIMER_TYPE_SESSION_END_PREWARN) {
            
            if (mBookingSessionPrewarnDialogRunnable != null) {
                removeCallbacks(mBookingSessionPrewarnDialogRunnable);
            }
            setTimerType(TIMER_TYPE_SESSION_ENDED);
        
        } else
        {
            if (mBookingSessionEndedDialogRunnable != null) {
                removeCallbacks(mBookingSessionEndedDialogRunnable);
                
            }
        }
        
        mTimerExpirationSystemTime = -1;
        mTimerType = TIMER_TYPE_INACTIVE;        
    }
    
    public void saveState(Bundle outState) {
        
        if (outState != null) {
            
            // The keys hold the same strings as the receiver's EXTRA_TIMER_TYPE and
            // EXTRA_TIMER_EXPIRATION_TIME.
            outState.putInt(EXTRA_TIMER_TYPE, getTimerType());
            outState.putLong(EXTRA_TIMER_EXPIRATION_TIME, getTimerExpirationSystemTime());
        }
    }
    
    /**
     * Only restores the fields and posts nothing. Call resumeTimer afterwards to rearm the
     * countdown. A missing key falls back to INACTIVE and -1.
     */
    public void restoreState(Bundle inState) {
        
        if (inState != null) {
            
            setTimerType(inState.getInt(EXTRA_TIMER_TYPE, TIMER_TYPE_INACTIVE));
            setTimerExpirationSystemTime(inState.getLong(EXTRA_TIMER_EXPIRATION_TIME, -1));
        }
        
    }

    public int getTimerType() {
        return mTimerType;
    }

    public void setTimerType(int timerType) {
        mTimerType = timerType;
    }

    public long getTimerExpirationSystemTime() {
        return mTimerExpirationSystemTime;
    }

    public void setTimerExpirationSystemTime(long timerExpirationTime) {
        mTimerExpirationSystemTime = timerExpirationTime;
    }
}
