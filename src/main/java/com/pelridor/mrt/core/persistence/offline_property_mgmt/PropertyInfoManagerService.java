/*
 * Keeps the offline property table current in the background: it asks the repository whether the
 * bundled preload resource differs from the last one loaded, empties the table if it does, and
 * then imports the resource unless that delete failed.
 */
package com.pelridor.mrt.core.persistence.offline_property_mgmt;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.pelridor.mrt.core.logging.Log2;

public class PropertyInfoManagerService extends JobIntentService {
    //region CLASSVARS
    private static final String TAG = PropertyInfoManagerService.class.getSimpleName();
    //endregion

    @Override
    protected void onHandleWork(Intent intent) {
        Log2.info(TAG, "onHandleIntent");

        PropertyInfoRepository propertyInfoRepository = new PropertyInfoRepository(getApplicationContext());

        boolean isReady;
        if (propertyInfoRepository.needsReload()) {
            isReady = propertyInfoRepository.deleteAllSafely();
        } else
            isReady = true;

        if (isReady)
            propertyInfoRepository.loadPreloadData();
    }
}
