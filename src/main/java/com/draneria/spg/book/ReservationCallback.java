package com.draneria.spg.book;

import android.view.View;

import com.draneria.spg.SimpleNetworkAgentListener;

import java.lang.ref.WeakReference;

/**
 * Receives the answer to a booking submitted from BookingReviewActivity. A booking that went
 * through cancels the session alarms, asks for the SMS confirmation when a number was chosen and
 * opens the confirmation screen with the confirmation number; a failed one takes the loading
 * overlay away and offers to call the booking line.
 */
class ReservationCallback extends SimpleNetworkAgentListener<ReservationAgent.ReservationResult, Void> {

    private final WeakReference<BookingReviewActivity> activityRef;

    ReservationCallback(BookingReviewActivity activity) {
        super(activity);
        activityRef = new WeakReference<BookingReviewActivity>(activity);
    }

    @Override
    public void onCompletion(String agentIdentifier, ReservationAgent.ReservationResult result) {
        super.onCompletion(agentIdentifier, result);
        BookingReviewActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.submitting = false;
        if (result != null && result.isSuccessful()) {
            activity.cancelSessionAlarms();
            if (activity.phoneNumber != null) {
                activity.sendBookingRequest(activity.phoneNumber.getNormalizedValue());
            }
            activity.startActivity(ReservationConfirmationActivity.newIntent(activity,
                    activity.stateEngine, activity.phoneNumber, result.getConfirmation()));
            activity.finish();
        } else {
            activity.loadingLayout.setVisibility(View.GONE);
            activity.showInvalidSubmissionDialog();
        }
    }
}
