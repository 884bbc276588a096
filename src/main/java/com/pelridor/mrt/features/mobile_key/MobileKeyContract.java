/*
 * Declares the two roles of the mobile key screen: Presenter takes lifecycle calls (start, stop,
 * onStop, onDestroy) and user requests such as opening Bluetooth settings or setting the
 * in-progress flag, while View lists the screen actions it can be told to perform, from switching
 * the shown state to showing dialogs, starting timers and placing a call.
 */
package com.pelridor.mrt.features.mobile_key;

import com.pelridor.mrt.ui.common.DialogKind;

public interface MobileKeyContract
{
    public interface Presenter
    {
        public void start();

        void openBluetoothSettings(DialogKind dialogKind);

        void setInProgress(boolean inProgress);

        void stop();

        void onStop();

        void onDestroy();
    }

    public interface View
    {

        void moveToState(Integer stateId);

        void startNetworkService();

        void engageApptentiveFeedbackSurvey();

        void setRoomDirectionToVisible();

        void openRoomDirectionsDialog(String directionMessage);

        void goToAndroidBluetoothSettingsScreen();

        void displayBluetoothNotEnabledDialog();

        void displayLearnMoreTutorialDialog();

        void saveMobileKeyErrorMessage(String mobileKeyErrorMessage);

        void animateMobileKeyButton();

        void initiateActivityTimerTask();

        void initiatePhoneCall();

        void stopUnlockingTimer();

    }
}
