/*
 * Runs a door-unlock attempt with a KeyManager and mirrors every state of a MobileKeyStateMachine
 * on the view. setInProgress starts an attempt and moves to state 3, which starts the lock vendor.
 * The KeyManager callbacks, or a timeout from start, move to a result state and post timeoutTask.
 * After 4 seconds, timeoutTask returns to an idle state chosen by retryCount. retryCount is shared
 * by these paths, capped at 3, and reset after a successful unlock. Analytics go through
 * MobileKeyHelper.trackEvent.
 */
package com.pelridor.mrt.features.mobile_key.presenter;

import android.os.Handler;

import com.pelridor.keys.KeyManager;
import com.pelridor.keys.KeyRecord;
import com.pelridor.keys.OperationCallback;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.mobile_key.MobileKeyContract;
import com.pelridor.mrt.features.mobile_key.MobileKeyHelper;
import com.pelridor.mrt.features.mobile_key.MobileKeyPreferences;
import com.pelridor.mrt.features.mobile_key.MobileKeyStateMachine;
import com.pelridor.mrt.features.mobile_key.StateListener;
import com.pelridor.mrt.ui.common.DialogKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MobileKeyPresenter implements OperationCallback, MobileKeyContract.Presenter, StateListener {

    private MobileKeyContract.View view;



    private KeyManager lockController;
    private MobileKeyStateMachine stateMachine;
    private Handler handler = new Handler();
    private String roomNumber;
    private static final Integer timeoutMillis = 4000;
    private String reservationId;
    private RoomInformation roomInformation;
    private int retryCount;
    private MobileKeyPreferences unlockAttemptStore;
    private SimpleDateFormat dateFormat;

    /**
     * retryCount 0, 1 and 2 lead to idle states 0, 1 and 2. At 3 there is no case, so a final
     * state 9 is kept.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            switch (retryCount) {
                case 0:
                    stateMachine.moveTo(0);
                    break;
                case 1:
                    stateMachine.moveTo(1);
                    break;
                case 2:
                    stateMachine.moveTo(2);
                    break;
            }
        }
    };

    public MobileKeyPresenter(MobileKeyContract.View view, RoomInformation roomInformation, KeyManager lockController, MobileKeyPreferences unlockAttemptStore, String roomNumber, SimpleDateFormat dateFormat, String reservationId) {
        this.view = view;
        this.reservationId = reservationId;
        this.roomInformation = roomInformation;
        this.lockController = lockController;
        this.unlockAttemptStore = unlockAttemptStore;
        this.roomNumber = roomNumber;
        this.dateFormat = dateFormat;

        // allowed transitions from each state
        Map<Integer, List<Integer>> transitions = new HashMap<Integer, List<Integer>>();

        // State 9 has no entry, so once reached the machine stays there. States 7 and 8 lead only
        // to 1 and 2.
        transitions.put(0, new ArrayList<>(Arrays.asList(3)));
        transitions.put(1, new ArrayList<>(Arrays.asList(3)));
        transitions.put(2, new ArrayList<>(Arrays.asList(3)));
        transitions.put(3, new ArrayList<>(Arrays.asList(4, 5, 6, 7, 8, 9)));
        transitions.put(5, new ArrayList<>(Arrays.asList(3, 0)));
        transitions.put(6, new ArrayList<>(Arrays.asList(3, 0)));
        transitions.put(4, new ArrayList<>(Arrays.asList(0)));
        transitions.put(7, new ArrayList<>(Arrays.asList(1)));
        transitions.put(8, new ArrayList<>(Arrays.asList(2)));

        this.stateMachine = new MobileKeyStateMachine(transitions, 0, this);
        // The state machine does not notify about its initial state, so the view is given state 0
        // here.
        onStateChanged(stateMachine.getState());
        lockController.setCallback(this);
        if (!lockController.isOpen(this.roomInformation.getLockVendorType())) {
            lockController.open(this.roomInformation.getLockVendorType());
        }
        this.retryCount = 0;
        if (StringUtils.isNotEmpty(this.roomNumber)) {
            view.setRoomDirectionToVisible();
        }
    }

    private void releaseLockVendor() {
        lockController.start(roomInformation.getLockVendorType());
    }

    /**
     * The feedback-link flag moves from 0 to 1 only on a first attempt. retryCount grows only when
     * the move to 3 actually happens. For example, from state 0 the count goes from 0 to 1, but a
     * repeated call while already in 3 leaves it unchanged.
     */
    public void startUnlockAttempt() {

        if (retryCount == 0) {
            if(unlockAttemptStore.getFeedbackLinkDisplay(reservationId) == 0) {
                unlockAttemptStore.setFeedbackLinkDisplay(reservationId, 1);
            }
        }
        if (retryCount < 3) {
            Integer previousState = stateMachine.getState();
            stateMachine.moveTo(3);
            if (!previousState.equals(3) && stateMachine.getState().equals(3)) {
                retryCount++;
            }
        }
    }

    @Override
    public void start() {
        view.saveMobileKeyErrorMessage("Unlock request timed out");
        AnalyticsTracker.beginUserflow("Mobile Key Unlock Door Timeout");
        // Only an attempt still waiting in state 3 is timed out, with event 4 tracked before the
        // result state is set.
        if(stateMachine.getState().equals(3)) {
            trackState(4);
            scheduleTimeout();
        }
        AnalyticsTracker.endUserflow("Mobile Key Unlock Door Timeout");
    }

    public Integer currentState() {
        return (stateMachine!=null)?stateMachine.getState():0;
    }

    /**
     * retryCount 1 or any unexpected value leads to 7, 2 to 8 and 3 to 9. The view later resets
     * through timeoutTask.
     */
    private  void scheduleTimeout() {
        switch (retryCount) {
            case 1:
                stateMachine.moveTo(7);
                break;
            case 2:
                stateMachine.moveTo(8);
                break;
            case 3:
                stateMachine.moveTo(9);
                break;
            default:
                stateMachine.moveTo(7);
                break;
        }

        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    @Override
    public void onStateChanged(Integer newState) {
        if (newState == 3) {
            releaseLockVendor();
        }
        view.moveToState(newState);
    }

    @Override
    public void onOperationFailure(int type, Error error) {
        view.stopUnlockingTimer();
        // Events 3 and 2 are reported as a lock interaction followed by an unlock failure.
        trackState(3);
        if (error != null) {

            AnalyticsTracker.leaveBreadcrumb(MobileKeyPresenter.class, error.getMessage());

            // The vendor message is stored in its formatted form, one field per line.
            String errorMessage = MobileKeyHelper.formatBatteryStatus(error.getMessage());
            view.saveMobileKeyErrorMessage(errorMessage);
        }
        AnalyticsTracker.failUserflow("Mobile Key Unlock Door");
        scheduleTimeout();
        trackState(2);
    }

    @Override
    public void onOperationSuccess(int type, KeyRecord result) {

        // Operation type 5 leaves the unlocking timer running.
        if(type != 5) {
            view.stopUnlockingTimer();
        }
        trackState(3);
        if (type == 1) {
            stateMachine.moveTo(4);
            trackState(1);
            // Resetting the count here lets timeoutTask send state 4 back to state 0.
            retryCount = 0;
            AnalyticsTracker.endUserflow("Mobile Key Unlock Door");
            AnalyticsTracker.beginUserflow("Mobile Key Use");

            String encodedId = ReservationUtils.encodeItemId(reservationId);
            NetworkUtils.isRequestValid(ReservationUtils.buildPostKeyUsedRequest(reservationId, encodedId));

            view.startNetworkService();
            AnalyticsTracker.endUserflow("Mobile Key Use");
        } else  if (type == 2) {
            AnalyticsTracker.beginUserflow("Mobile Key Unlock Door Intermediate");
            switch (retryCount) {
                case 1:
                    stateMachine.moveTo(5);
                    break;
                case 2:
                    stateMachine.moveTo(6);
                    break;
                case 3:
                    stateMachine.moveTo(9);
                    break;
                default:
                    stateMachine.moveTo(9);
                    break;
            }
            AnalyticsTracker.endUserflow("Mobile Key Unlock Door Intermediate");
        }
        // The delayed reset is posted for every operation type, including types other than 1 and
        // 2.
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    @Override
    public void stop() {
        view.openRoomDirectionsDialog(roomNumber);
    }

    @Override
    public void setInProgress(boolean val) {
        AnalyticsTracker.beginUserflow("Mobile Key Unlock Door");
        if (val) {
            view.displayBluetoothNotEnabledDialog();
        } else {
            int state = currentState();
            // State 9 is final, so the button places a call instead of retrying. States 7 and 8
            // allow only 1 and 2, so they are moved there first to make the move to 3 legal.
            if (state == 9) {
                view.initiatePhoneCall();
            } else {
                if(state == 7) {
                    stateMachine.moveTo(1);
                }else if(state == 8) {
                    stateMachine.moveTo(2);
                }

                view.animateMobileKeyButton();
                startUnlockAttempt();
                view.initiateActivityTimerTask();
                trackState(0);
            }
        }
    }

    @Override
    public void openBluetoothSettings(DialogKind dialogKind) {
        view.goToAndroidBluetoothSettingsScreen();
    }

    @Override
    public void onStop() {
        view.displayLearnMoreTutorialDialog();
    }

    @Override
    public void onDestroy() {
        view.engageApptentiveFeedbackSurvey();
    }

    /**
     * The current retryCount is sent as the error count, with no failure type.
     */
    private void trackState(int event) {
        if(roomInformation != null) {
            MobileKeyHelper.trackEvent(event, roomInformation.getPropertyCode(), roomInformation.getRoomNumber(), roomInformation.getLockVendor(), dateFormat, null, retryCount);
        }
    }
}
