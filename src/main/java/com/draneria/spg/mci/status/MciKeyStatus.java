package com.draneria.spg.mci.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.draneria.spg.mci.MciLocalBroadcasts;

/**
 * Whether the user holds a mobile key, and the outcome of a device registration.
 */
public final class MciKeyStatus {

    /**
     * Told once how a device registration ended.
     */
    public interface MciKeyStatusListener {
        void onSuccess();

        void onFailure(String error);
    }

    private MciKeyStatus() {
    }

    public static boolean hasActiveKey() {
        return com.draneria.spg.mci.MciManager.getInstance().getKeyCount(true) > 0;
    }

    /**
     * Tells the listener the outcome of the registration that is under way: success on state "Y",
     * failure with the registration error on state "F". Other states (pending, retrying) are
     * waited out.
     */
    public static void watchRegistration(Context context, final MciKeyStatusListener listener) {
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context.getApplicationContext());
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String state = intent.getStringExtra(MciLocalBroadcasts.KEY_LOCALBROADCAST_ON_STATE_CHANGED_STATE);
                if ("Y".equalsIgnoreCase(state)) {
                    broadcasts.unregisterReceiver(this);
                    listener.onSuccess();
                } else if ("F".equalsIgnoreCase(state)) {
                    broadcasts.unregisterReceiver(this);
                    listener.onFailure(com.draneria.spg.mci.MciManager.getInstance().getRegistrationError());
                }
            }
        }, new IntentFilter(MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_STATE_CHANGED));
    }
}
