package com.torlator;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.draneria.shared.location.core.LocationCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The system location listener of {@link BRBaseActivity}: hands each fix from its providers to the
 * callback, and tells it that location has stopped once every one of its providers is disabled.
 */
public class BaseActivityLocationListener implements LocationListener {
    private final LocationCallback mCallback;
    private final int mMinAccuracy;
    private final List<String> mProviders;
    private final Set<String> mDisabledProviders = new HashSet<>();

    /**
     * @param callback    told of each fix.
     * @param minAccuracy the accuracy (metres) that the caller is waiting for.
     * @param providers   the providers that this listener is registered with.
     */
    public BaseActivityLocationListener(LocationCallback callback, int minAccuracy, List<String> providers) {
        mCallback = callback;
        mMinAccuracy = minAccuracy;
        mProviders = new ArrayList<>(providers);
    }

    public int getMinAccuracy() {
        return mMinAccuracy;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && (location.getProvider() == null || mProviders.contains(location.getProvider()))) {
            mDisabledProviders.remove(location.getProvider());
            mCallback.notifyLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // nothing to do
    }

    @Override
    public void onProviderEnabled(String provider) {
        mDisabledProviders.remove(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (mProviders.contains(provider)) {
            mDisabledProviders.add(provider);
            if (mDisabledProviders.containsAll(mProviders)) {
                mCallback.onLocationStopped();
            }
        }
    }
}
