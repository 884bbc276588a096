/*
 * Hosts the wallpaper by creating a new ImageEngine for each engine request, and holds the logger
 * and debug flag that the engine reads.
 */
package com.draneria.spg.extras.wallpaper;

import android.service.wallpaper.WallpaperService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiveWallpaperService extends WallpaperService {


    static final Logger logger = LoggerFactory.getLogger(LiveWallpaperService.class);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new ImageEngine(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * When true, new engines use a transition time of 15000 instead of the saved value.
     */
    static boolean debugMode = false;
}
