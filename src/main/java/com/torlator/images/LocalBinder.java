package com.torlator.images;

import android.os.Binder;

/**
 * Binder that hands a bound component (of this process) the {@link ImageDownloadService} itself.
 */
public class LocalBinder extends Binder {
    private final ImageDownloadService mService;

    LocalBinder(ImageDownloadService service) {
        mService = service;
    }

    public ImageDownloadService getService() {
        return mService;
    }
}
