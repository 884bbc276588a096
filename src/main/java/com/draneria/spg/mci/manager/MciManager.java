package com.draneria.spg.mci.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.draneria.spg.common.listener.LoadListener;
import com.draneria.spg.mci.MciLocalBroadcasts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's entry to mobile check-in and its keys. The registration, key sources and
 * scanning are run by the mobile check-in manager of com.draneria.spg.mci; this one starts it and
 * tells its listeners whenever the keys have been received again.
 */
public final class MciManager {

    /**
     * Told the current mobile keys each time keys have been received.
     */
    public interface MciListener {
        void onMobileKeysChanged(List<MobileKey> keys);
    }

    private static final MciManager INSTANCE = new MciManager();

    private final List<MciListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;

    private final BroadcastReceiver keysReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyKeysChanged();
        }
    };

    private MciManager() {
    }

    public static MciManager getInstance() {
        return INSTANCE;
    }

    private static com.draneria.spg.mci.MciManager keys() {
        return com.draneria.spg.mci.MciManager.getInstance();
    }

    /**
     * Starts mobile check-in once, at application start.
     */
    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        keys().initialize(this.context);
        LocalBroadcastManager.getInstance(this.context).registerReceiver(keysReceiver,
                new IntentFilter(MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_KEY_RECEIVED));
    }

    /**
     * Starts mobile check-in if the application has not, adds the listener (if any) and fetches
     * the keys again. The load listener is not told anything here: failures of the key update are
     * logged by the key sources.
     */
    public void initialize(Context context, MciListener listener, LoadListener loadListener) {
        init(context);
        if (listener != null) {
            addListener(listener);
        }
        keys().updateSources(null);
    }

    public boolean isRegistered() {
        return "Y".equalsIgnoreCase(keys().getState());
    }

    public int getKeyCount() {
        return keys().getKeyCount(true);
    }

    public List<MobileKey> getMobileKeys() {
        return keys().getMobileKeys();
    }

    public void addListener(MciListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MciListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a listener that stays for the application's life.
     */
    public void registerListener(MciListener listener) {
        addListener(listener);
    }

    void notifyKeysChanged() {
        List<MobileKey> current = getMobileKeys();
        for (MciListener listener : listeners) {
            listener.onMobileKeysChanged(current);
        }
    }
}
