/*
 * Handles connectivity broadcasts. When offline, or once the service is gone, the engine shows its
 * offline message. On reconnect, the feed is reloaded only when no items are held, so an existing
 * feed is not fetched again.
 */
package com.draneria.spg.extras.wallpaper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlator.util.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {
    final ImageEngine engine;

    public NetworkReceiver(ImageEngine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (engine.serviceRef.get() != null) {
            boolean connected = NetworkUtils.isConnected(engine.serviceRef.get().getApplicationContext());
            if (!connected) {
                engine.showOfflineMessage();
            } else {
                if (engine.feedItems.isEmpty()) {
                    engine.reset();
                }
            }
        } else {
            engine.showOfflineMessage();
        }
    }
}
