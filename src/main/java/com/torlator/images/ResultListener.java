package com.torlator.images;

import android.os.Bundle;

/**
 * Told the outcome of an image download ({@link ImageDownloadService#startDownload}); the result data
 * holds the request under {@link ImageDownloadService#EXTRA_REQUEST}.
 */
public interface ResultListener {

    void onResult(boolean success, int resultCode, Bundle resultData);

    /**
     * @return the id of the screen that the image is for; downloads of the prioritized screen go first.
     */
    int getScreenId();
}
