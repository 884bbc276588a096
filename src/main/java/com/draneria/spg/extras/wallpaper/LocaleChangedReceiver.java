/*
 * On a locale change, reloads the wallpaper's shared strings from the service's resources,
 * retitles the default item, restarts the feed load, and then shows either the offline message or
 * the next item depending on connectivity.
 */
package com.draneria.spg.extras.wallpaper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.torlator.util.NetworkUtils;
import com.draneria.spg.R;

public class LocaleChangedReceiver extends  BroadcastReceiver {
    public LocaleChangedReceiver(ImageEngine engine) {
        this.engine = engine;
    }

    final ImageEngine engine;

    @Override
    public void onReceive(Context context, Intent intent) {
        Service service;
        if ((service = engine.serviceRef.get()) != null) {
            final Resources resources = service.getResources();
            com.draneria.spg.extras.wallpaper.ImageEngine.registrationText = resources.getString(R.string.wallpaper_regis);
            com.draneria.spg.extras.wallpaper.ImageEngine.loadingText = resources.getString(R.string.drawer_loading);
            com.draneria.spg.extras.wallpaper.ImageEngine.internetRequiredText = resources.getString(R.string.wallpaper_internet_required);
            engine.defaultItem.title = com.draneria.spg.extras.wallpaper.ImageEngine.registrationText;
        }

        // Because reset has just cleared feedItems, nextItem will take its empty-feed branch and
        // show the retitled default item unless the load has already refilled the list.
        engine.reset();

        // When the service is gone, the connectivity check is skipped and nextItem runs.
        if (service != null && !NetworkUtils.isConnected(service.getApplicationContext())) {
            engine.showOfflineMessage();
        } else {
            engine.nextItem();
        }
    }
}
