package com.torlator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.torlator.util.FrameworkLogger;
import com.torlator.util.PrefsWriter;
import com.torlator.util.PrefsWriterFactory;
import com.draneria.shared.location.core.LocationCallback;
import com.draneria.shared.location.core.LocationConstants;
import com.draneria.shared.tools.PrefsNames;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base Activity class for map views. Adds Location service handling.
 *
 */
public class BRBaseMapActivity extends Activity implements LocationCallback {

    static final String logTag = BRBaseMapActivity.class.getSimpleName();

    /**
     * Shared preferences.
     */
    protected SharedPreferences prefs;

    /**
     * Shared preferences editor.
     */
    protected SharedPreferences.Editor prefsEditor;

    /**
     * Shared preferences writer.
     */
    protected PrefsWriter prefsWriter;

    private BaseActivityLocationListener locationListener;
    private ArrayList<LocationCallback> listeners = new ArrayList<LocationCallback>();
    private LocationManager locationManager;
    /**
     * Static, so all instances of this class share one cached fix, separate from the one in
     * BRBaseActivity.
     */
    private static Location lastLocation;

    private boolean hasReceivedFix = false;

    @SuppressLint("CommitPrefEdits")
    protected void saveLocation(Location location) {

        if (lastLocation != null) {
            // A fix is rejected only when the stored one is both newer and has a smaller accuracy
            // radius; location must be non-null once a fix is cached.
            boolean mostRecent = lastLocation.getTime() > location.getTime();
            boolean moreAccurrate = lastLocation.getAccuracy() < location.getAccuracy();
            // if the new location is both older and less accurate, don't save it
            if (mostRecent && moreAccurrate) {
                return;
            }
        }

        // if we don't have a last location, or if the new location is newer or not less accurate, save it as the new last location
        if (location != null && (location.getLatitude() != 0d || location.getLongitude() != 0d)) {

            lastLocation = location;

            SharedPreferences.Editor edit = prefs.edit();
            edit.putFloat(LocationConstants.PREF_LATITUDE, (float) location.getLatitude());
            edit.putFloat(LocationConstants.PREF_LONGITUDE, (float) location.getLongitude());
            // Stores the save time, not the fix time.
            edit.putLong(LocationConstants.PREF_LAST_UPDATED, System.currentTimeMillis());

            prefsWriter.write(edit, true);
        }
    }

    private void initPreferences() {
        prefs = getSharedPreferences(PrefsNames.SHARED_PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsWriter = PrefsWriterFactory.get(this);
    }

    /**
     * Helper method for stopping location updates
     */
    private void stopLocationUpdates() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            // Both are cleared so that a later registration starts fresh.
            locationListener = null;
            locationManager = null;
        }
    }

    /**
     * Saves every fix, but accuracy under 200 metres is final and stops updates. The first fix is
     * always accepted and later coarser ones return false; hasReceivedFix is never reset.
     */
    protected boolean onLocationReceived(Location location) {

        boolean shouldContinue = true;

        FrameworkLogger.log(logTag, "Received new location with accuracy : " + location.getAccuracy());

        //Save new location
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

    @Override
    public void notifyLocation(Location location) {

        // The result is ignored, so every fix is still forwarded.
        onLocationReceived(location);

        //Notify all of our listeners the same
        Iterator<LocationCallback> i = listeners.iterator();
        LocationCallback callback;
        while (i.hasNext()) {
            callback = i.next();
            // Reference check skips this activity so it does not call back into itself.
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
            // Unlike notifyLocation, no callback is skipped here, this activity included.
            callback.onLocationStopped();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs and prefsWriter become usable only after this, so saveLocation must not run before
        // onCreate.
        initPreferences();
    }
}
