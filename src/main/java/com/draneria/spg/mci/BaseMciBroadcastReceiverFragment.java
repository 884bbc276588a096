/*
 * Routes mobile check-in local broadcasts to the subclass's callbacks. In onCreate, the subclass's
 * three register answers decide which actions go into one filter. The shared receiver is
 * registered with the activity's LocalBroadcastManager only when that filter holds an action. The
 * registered flag lets onDestroy undo exactly that registration. Each delivered intent is matched
 * on its action, and its extras are unpacked into a single callback.
 */
package com.draneria.spg.mci;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.property.PropertyLoadFragment;

/**
 * Property-loading fragments that follow mobile check-in events. From onCreate until onDestroy the local broadcasts
 * that the subclass asks for (registration state, keys received, reservation updated) are handed
 * to its MciBaseActivityAndFragmentMethods callbacks.
 */
public abstract class BaseMciBroadcastReceiverFragment extends PropertyLoadFragment
        implements MciLocalBroadcasts.MciBaseActivityAndFragmentMethods {

    /**
     * One receiver serves all three actions; because the filter holds only the actions the
     * subclass opted into, a branch runs only for a kind it asked for.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_STATE_CHANGED.equals(action)) {
                // A broadcast without the 'different' extra is read as false.
                onMciRegistrationStatusUpdate(
                        intent.getStringExtra(MciLocalBroadcasts.KEY_LOCALBROADCAST_ON_STATE_CHANGED_STATE),
                        intent.getBooleanExtra(MciLocalBroadcasts.KEY_LOCALBROADCAST_ON_STATE_CHANGED_DIFFERENT, false));
            } else if (MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_KEY_RECEIVED.equals(action)) {
                // A broadcast without the key-count extra reports 0 keys.
                onMciKeyReceived(intent.getIntExtra(MciLocalBroadcasts.KEY_LOCALBROADCAST_ON_KEY_RECEIVED_NUMBEROFKEYS, 0));
            } else if (MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_USERRESERVATION_UPDATED.equals(action)) {
                // getParcelableExtra gives null when the extra is absent, so the callback can
                // receive a null reservation.
                onMciUserReservationUpdated(
                        (UserReservation) intent.getParcelableExtra(MciLocalBroadcasts.KEY_LOCALBROADCAST_USER_RESERVATION));
            }
        }
    };

    /**
     * True only between a successful registerReceiver and its matching unregisterReceiver, so
     * onDestroy never unregisters a receiver that was not registered.
     */
    private boolean registered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty; if the subclass opts into nothing, countActions stays 0 and no
        // registration happens.
        IntentFilter filter = new IntentFilter();
        if (registerForMciRegistrationStatusUpdates()) {
            filter.addAction(MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_STATE_CHANGED);
        }
        if (registerForMciKeyReceivedUpdates()) {
            filter.addAction(MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_KEY_RECEIVED);
        }
        if (registerForUserReservationUpdates()) {
            filter.addAction(MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_USERRESERVATION_UPDATED);
        }
        // Skips registration when no action was chosen or the fragment has no activity yet;
        // registered then stays false.
        if (filter.countActions() > 0 && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
            registered = true;
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so no broadcast reaches the fragment during teardown;
        // clearing the flag keeps a second call from unregistering again.
        if (registered && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            registered = false;
        }
        super.onDestroy();
    }
}
