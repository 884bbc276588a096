package com.draneria.spg.mci.listener;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.draneria.spg.mci.manager.MciManager;

import java.util.List;

/**
 * Keeps the lock scanning in step with the keys: scanning runs while the user holds a key and
 * stops when none is left.
 */
public class MciStatusListener implements MciManager.MciListener {

    private final Context context;

    public MciStatusListener(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onMobileKeysChanged(List<MobileKey> keys) {
        com.draneria.spg.mci.MciManager keyManager = com.draneria.spg.mci.MciManager.getInstance();
        if (keys == null || keys.isEmpty()) {
            keyManager.stopScanning();
        } else {
            keyManager.startScanning();
        }
    }
}
