/*
 * Defines the actions and extra keys for broadcasts about check-in events, plus factory methods
 * that build matching Intents for an unregister result, a registration state change, received keys
 * and a user reservation update. Senders and receivers must use the same action and key constants
 * for the extras to be found. The nested interface lists what an activity or fragment implements
 * to choose which updates it wants and to receive their values.
 */
package com.draneria.spg.mci;

import android.content.Intent;

import com.draneria.shared.model.UserReservation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciLocalBroadcasts {

    protected static Logger log = LoggerFactory.getLogger(MciLocalBroadcasts.class.getSimpleName());

    public static final String ACTION_LOCALBROADCAST_ON_STATE_CHANGED = "com.draneria.spg.onstatechanged";
    public static final String ACTION_LOCALBROADCAST_ON_KEY_RECEIVED = "com.draneria.spg.onkeyreceived";
    public static final String ACTION_LOCALBROADCAST_ON_USERRESERVATION_UPDATED = "com.draneria.spg.onmciuserreservationupdated";
    /**
     * Package-private, like the unregister and key-count extra keys, so only classes in this
     * package can build or read those events by these names.
     */
    static final String ACTION_LOCALBROADCAST_ON_UNREGISTER_RESULT = "com.draneria.spg.unregisterresult";

    public static final String KEY_LOCALBROADCAST_ON_STATE_CHANGED_STATE = "lb_state";
    public static final String KEY_LOCALBROADCAST_ON_STATE_CHANGED_DIFFERENT = "lb_different";
    static final String KEY_LOCALBROADCAST_ON_KEY_RECEIVED_NUMBEROFKEYS = "com.draneria.spg.numberofkeys";
    public static final String KEY_LOCALBROADCAST_USER_RESERVATION = "key_userreservation";
    static final String KEY_LOCALBROADCAST_ON_UNREGISTER_RESULT_BOOLEAN = "lb_successorfail!?";

    /**
     * Receivers read the flag with getBooleanExtra and
     * KEY_LOCALBROADCAST_ON_UNREGISTER_RESULT_BOOLEAN, which needs a default in case the extra is
     * absent.
     */
    public static Intent newOnUnregisterEvent(boolean successful) {
        log.info("newOnUnregisterEvent broadcast");
        Intent i = new Intent(ACTION_LOCALBROADCAST_ON_UNREGISTER_RESULT);
        i.putExtra(KEY_LOCALBROADCAST_ON_UNREGISTER_RESULT_BOOLEAN, successful);
        return i;
    }

    public static Intent newOnStateChangedBroadcastIntent(String state, boolean different) {
        log.info("newOnStateChangedBroadcastIntent broadcast");
        Intent i = new Intent(ACTION_LOCALBROADCAST_ON_STATE_CHANGED);
        // Receivers read the state string and the changed flag from these two keys.
        i.putExtra(KEY_LOCALBROADCAST_ON_STATE_CHANGED_STATE, state);
        i.putExtra(KEY_LOCALBROADCAST_ON_STATE_CHANGED_DIFFERENT, different);
        return i;
    }

    public static Intent newOnKeyReceivedIntent(int numberOfKeys) {
        log.info("newOnKeyReceived broadcast");
        Intent i = new Intent(ACTION_LOCALBROADCAST_ON_KEY_RECEIVED);
        // Stored as an int, so receivers must read it with getIntExtra and this key.
        i.putExtra(KEY_LOCALBROADCAST_ON_KEY_RECEIVED_NUMBEROFKEYS, numberOfKeys);
        return i;
    }

    public static Intent onUserReservationUpdated(UserReservation userReservation) {
        // The reservation is logged through its toString.
        log.info("onUserReservationUpdated " + userReservation);
        Intent i = new Intent(ACTION_LOCALBROADCAST_ON_USERRESERVATION_UPDATED);
        // UserReservation must be Parcelable or Serializable for this putExtra overload to
        // compile, and receivers read it back under KEY_LOCALBROADCAST_USER_RESERVATION.
        i.putExtra(KEY_LOCALBROADCAST_USER_RESERVATION, userReservation);
        return i;
    }

    public interface MciBaseActivityAndFragmentMethods {
        boolean registerForMciRegistrationStatusUpdates();

        boolean registerForMciKeyReceivedUpdates();

        boolean registerForUserReservationUpdates();

        /**
         * This is received once an MCI key has been received.
         *
         * @param numberOfKeys Number of keys the user has received
         */
        void onMciKeyReceived(int numberOfKeys);

        /**
         * Called when we hear an update, regardless of previous state
         *
         * @param status    the new registration state
         * @param different if {@code status} and previous state are different
         */
        void onMciRegistrationStatusUpdate(String status, boolean different);

        void onMciUserReservationUpdated(UserReservation reservation);
    }
}
