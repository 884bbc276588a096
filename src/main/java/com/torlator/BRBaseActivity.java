/*
 * Base activity that runs one platform location registration for any number of LocationCallback
 * listeners and keeps the best recent fix in memory and in shared preferences. addListener records
 * a callback and, when no registration is running, starts GPS and network updates with the
 * activity itself as the receiving callback. Each fix comes back through notifyLocation, which
 * stores it via onLocationReceived and forwards it to every other listener. Updates stop on a fix
 * with accuracy below 200, when the last listener leaves, or on destroy. getLastLocation and
 * saveLocation read and write preferences, so onCreate must have run initPreferences first.
 */
package com.torlator;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torlator.util.FrameworkLogger;
import com.torlator.util.PrefsWriter;
import com.torlator.util.PrefsWriterFactory;
import com.mparticle.MParticle;
import com.draneria.shared.location.core.LocationCallback;
import com.draneria.shared.location.core.LocationConstants;
import com.draneria.shared.location.tools.OnLocationChangedListener;
import com.draneria.shared.tools.PrefsNames;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base Activity class. Adds implementation for OnNavigationListener
 * methods as well as Location service handling.
 *
 */
public class BRBaseActivity extends AppCompatActivity implements ActionBar.OnNavigationListener, LocationCallback {

    static final String logTag = BRBaseActivity.class.getSimpleName();

    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    protected PrefsWriter prefsWriter;
    /**
     * Smallest accuracy, interval and distance requested so far; these only ever decrease.
     */
    private int minAccuracy;
    private int minTimeMs;
    private float minDistance;
    /**
     * Null until the first addListener; a copy-on-write list lets callbacks remove themselves
     * while notifyLocation iterates.
     */
    private CopyOnWriteArrayList<LocationCallback> listeners;
    /**
     * Non-null exactly while updates are registered; stopLocationUpdates clears it, which lets
     * addListener start a fresh registration.
     */
    private BaseActivityLocationListener locationListener;
    private LocationManager locationManager;
    /**
     * Static, so every instance of this activity class shares the same cached fix.
     */
    private static Location lastLocation;
    private boolean hasReceivedFix = false;

    public void addListener(LocationCallback listener, int minAccuracy, int minTimeMs, float minDistance) {

        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        // Adding the same callback twice leaves a single entry, so it is notified once per fix.
        int index = listeners.indexOf(listener);

        if (index == -1) {
            listeners.add(listener);
        }

        // A stricter request tears down the running registration, so the check below restarts it.
        // Example: stored minTimeMs 5000 and a request for 1000 stops updates, stores 1000 and
        // re-registers with 1000.
        if (this.minAccuracy > minAccuracy) {
            stopLocationUpdates();
            this.minAccuracy = minAccuracy;
        }

        if (this.minTimeMs > minTimeMs) {
            stopLocationUpdates();
            this.minTimeMs = minTimeMs;
        }

        if (this.minDistance > minDistance) {
            stopLocationUpdates();
            this.minDistance = minDistance;
        }

        if (locationListener == null) {
            // The activity, not the listener, is the callback, so fixes reach every listener
            // through notifyLocation.
            startLocationUpdates(this, minAccuracy, minTimeMs, minDistance);
        }

    }

    public void removeListener(LocationCallback listener) {

        if (listeners != null) {
            listeners.remove(listener);
            //Remove the location listener if we have no listeners listening
            if (listeners.size() <= 0) {
                stopLocationUpdates();
            }

        }

    }

    /**
     * Delivers the last known location right away if there is one,
     * otherwise starts location updates for the callback.
     */
    public void requestLocation(LocationCallback callback, int minAccuracy) {
        Location location = getLastLocation();
        if (location != null) {
            callback.notifyLocation(location);
        } else {
            requestLocationUpdates(callback, minAccuracy);
        }
    }

    /**
     * Hands the listener the last known fix when it is no older than maxAgeMillis; else, with no
     * enabled location provider (or once every provider is disabled), onNoLocationProvider; else the next
     * fix, after which its updates stop.
     */
    public void getRecentLocation(final OnLocationChangedListener listener, int maxAgeMillis) {
        Location last = getLastLocation();
        if (last != null && System.currentTimeMillis() - last.getTime() <= maxAgeMillis) {
            listener.onLocationChanged(last);
        } else if (!isLocationServiceEnabled()) {
            listener.onNoLocationProvider();
        } else {
            // One-shot callback: it removes itself before forwarding, so only the first fix or
            // stop event reaches the listener.
            requestLocationUpdates(new LocationCallback() {
                @Override
                public void notifyLocation(Location location) {
                    removeListener(this);
                    listener.onLocationChanged(location);
                }

                @Override
                public void onLocationStopped() {
                    removeListener(this);
                    listener.onNoLocationProvider();
                }
            }, 200);
        }
    }

    public void requestLocationUpdates(LocationCallback callback, int minAccuracy) {
        // Every caller gets a fixed 5000 ms interval and 20 m distance; only accuracy varies.
        addListener(callback, minAccuracy, 5000, 20.0F);
    }

    @SuppressLint("CommitPrefEdits")
    protected void saveLocation(Location location) {

        if (lastLocation != null) {
            // True when the stored fix is newer than the incoming one; a lower accuracy value
            // means a tighter radius, so the stored fix is kept only if it beats the new one on
            // both counts.
            boolean mostRecent = lastLocation.getTime() > location.getTime();
            boolean moreAccurrate = lastLocation.getAccuracy() < location.getAccuracy();
            // if the new location is both older and less accurate, don't save it
            if (mostRecent && moreAccurrate) {
                return;
            }
        }

        // if we don't have a last location, or if the new location is newer or not less accurate,
        // save it as the new last location
        if (location != null && (location.getLatitude() != 0d || location.getLongitude() != 0d)) {

            lastLocation = location;

            SharedPreferences.Editor edit = prefs.edit();
            edit.putFloat(LocationConstants.PREF_LATITUDE,
                    (float) location.getLatitude());
            edit.putFloat(LocationConstants.PREF_LONGITUDE,
                    (float) location.getLongitude());
            // The saved timestamp is the wall-clock time of saving, not the fix time, and
            // getLastLocation ages the fix by it.
            edit.putLong(LocationConstants.PREF_LAST_UPDATED, System.currentTimeMillis());

            prefsWriter.write(edit, true);
        }
    }

    public Location getLastLocation() {
        long maxLocationAge = System.currentTimeMillis() - LocationConstants.MAX_LOCATION_AGE;
        // The preferences copy is consulted only when the in-memory fix is missing or older than
        // MAX_LOCATION_AGE; otherwise the cached object is returned as is.
        if (lastLocation == null || lastLocation.getTime() < maxLocationAge) {
            SharedPreferences prefs = this.prefs;
            // Long.MIN_VALUE as default makes a missing timestamp fail the age check below.
            long time = prefs.getLong(LocationConstants.PREF_LAST_UPDATED,
                    Long.MIN_VALUE);

            if (time > maxLocationAge) {
                float latitude = prefs.getFloat(LocationConstants.PREF_LATITUDE,
                        Float.MIN_VALUE);
                float longitude = prefs.getFloat(LocationConstants.PREF_LONGITUDE,
                        Float.MIN_VALUE);

                if (latitude == 0 || longitude == 0) {
                    return null;
                }
                // The rebuilt fix carries coordinates and time only, with no accuracy.
                Location location = new Location(LocationConstants.LOCATION_PROVIDER);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setTime(time);
                lastLocation = location;
            }
        }
        // When preferences are also stale, whatever is in memory is returned unchanged, possibly
        // null.
        return lastLocation;
    }

    private void startLocationUpdates(LocationCallback callback, int minAccuracy, long minTimeMs, float minDistance) {

        if (locationListener != null) {
            FrameworkLogger.e(logTag, "BaseActivityLocationListener already started. " + "Call releaseLocationListener first.");
            return;
        }

        // Providers are tried one by one, so a failure on GPS still lets the network provider
        // register, and the reverse.
        List<String> matchingProviders = new ArrayList<>();
        matchingProviders.add(LocationManager.GPS_PROVIDER);
        matchingProviders.add(LocationManager.NETWORK_PROVIDER);

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        locationListener = new BaseActivityLocationListener(callback, minAccuracy, matchingProviders);

        boolean registered = false;
        for (int i = 0; i < matchingProviders.size(); i++) {
            try {
                locationManager.requestLocationUpdates(matchingProviders.get(i), minTimeMs, minDistance, locationListener);
                registered = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e1) {
                FrameworkLogger.logThrowable(logTag, "Insufficient location permissions", e1);
                MParticle.getInstance().logException(e1);
            }
        }

        // If neither provider accepted the listener, the half-built state is cleared and the
        // callback is told location has stopped.
        if (!registered) {
            stopLocationUpdates();
            callback.onLocationStopped();
        }


    }

    private void stopLocationUpdates() {
        // Both fields are cleared together, which makes repeated calls harmless and lets
        // addListener start again.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
            locationManager = null;
        }
    }

    protected boolean onLocationReceived(Location location) {

        // Returns false only for an inaccurate fix after the first; notifyLocation does not use
        // the result. Example: accuracies 500, 350, 80 give true with updates running, then false,
        // then true with updates stopped.
        boolean shouldContinue = true;

        FrameworkLogger.log(logTag, "Received new location with accuracy : " + location.getAccuracy());

        // Save new location
        saveLocation(location);

        // Accept the first fix and any accurate one; later inaccurate fixes are ignored
        if (!hasReceivedFix || location.getAccuracy() < 200.0F) {

            FrameworkLogger.log(
                    logTag,
                    "Received from service"
                            + " - lat: "
                            + String.valueOf(location.getLatitude())
                            + " lng: "
                            + String.valueOf(location.getLongitude())
                            + " acc: "
                            + String.valueOf(location.getAccuracy()));

            if (location.getAccuracy() < 200.0F) {
                // Accurate enough, no further updates needed
                stopLocationUpdates();
            }
            hasReceivedFix = true;

        } else {
            hasReceivedFix = true;
            shouldContinue = false;
        }

        return shouldContinue;
    }

    public boolean isLocationServiceEnabled() {

        if (locationManager == null) {
            // Caches the manager in the field without a listener, so stopLocationUpdates still
            // treats updates as stopped.
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        }

        for (String provider : locationManager.getProviders(true)) {
            // The passive provider only relays other providers' fixes, so it does not count as an
            // enabled service.
            if (!LocationManager.PASSIVE_PROVIDER.equalsIgnoreCase(provider)
                    && locationManager.isProviderEnabled(provider)) {
                FrameworkLogger.log(logTag, provider + " location service is enabled");
                return true;
            }
        }

        return false;
    }

    @Override
    public void notifyLocation(Location location) {

        // The activity itself is in listeners only if someone added it; skipping it keeps the
        // fan-out from calling back into this method.
        onLocationReceived(location);

        //Notify all of our listeners the same
        Iterator<LocationCallback> i = listeners.iterator();
        LocationCallback callback;
        while (i.hasNext()) {
            callback = i.next();
            if (callback != this) {
                callback.notifyLocation(location);
            }
        }
    }

    @Override
    public void onLocationStopped() {

        //Notify all of our listeners that location is stopped
        Iterator<LocationCallback> i = listeners.iterator();
        LocationCallback callback;
        while (i.hasNext()) {
            callback = i.next();
            if (callback != this) {
                callback.onLocationStopped();
            }
        }
    }

    /**
     * Must run before any location call, since saveLocation and getLastLocation read prefs and
     * prefsWriter.
     */
    private void initPreferences() {
        prefs = getSharedPreferences(PrefsNames.SHARED_PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsWriter = PrefsWriterFactory.get(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPreferences();
    }

    @Override
    protected void onDestroy() {
        // Removes the platform registration before the activity is torn down so no further fixes
        // reach it.
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        //Stub; override in subclass if actionbar navigation needed

        return false;
    }

}
