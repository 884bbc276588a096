/*
 * Stores the latest location and passes each update to the callbacks. While the activity is still
 * alive, it then stops receiving updates and looks up that location's country on a background
 * thread, passing the result to onCountryUpdate on the main thread. The activity is held through a
 * WeakReference, so an update that arrives after the activity is gone still reaches
 * onLocationUpdate but neither stops updates nor looks up a country.
 */
package com.draneria.spg.search;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.shared.location.tools.OnLocationChangedListener;
import com.draneria.shared.tools.LocationTools;
import com.draneria.spg.BaseActivity;

import java.lang.ref.WeakReference;

public class GenericLocationListener implements OnLocationChangedListener {
    WeakReference<BaseActivity> mBaseActivityRef;
    Location mCurrentLocation;
    String mCurrentCountry;
    LocationCallbacks mCallbacks;


    public GenericLocationListener(Location location, BaseActivity baseActivity, String currentCountry, LocationCallbacks callbacks) {
        mBaseActivityRef = new WeakReference<BaseActivity>(baseActivity);
        mCurrentLocation = location;
        mCurrentCountry = currentCountry;
        mCallbacks = callbacks;
    }

    @Override
    public void onNoLocationProvider() {

    }

    @Override
    public void onLocationChanged(Location location) {
        //Track the updated location
        mCurrentLocation = location;
        if (mCallbacks != null) {
            mCallbacks.onLocationUpdate(mCurrentLocation);
        }

        //update the country
        if (mBaseActivityRef != null && mBaseActivityRef.get() != null) {
            // Unregistering on the first update handled with a live activity means the country is
            // looked up once per registration.
            mBaseActivityRef.get().stopListeningForUpdates(this);

            AsyncTask<Location, Integer, String> getCountryTask =
                    new AsyncTask<Location, Integer, String>() {
                        @Override
                        protected String doInBackground(Location... params) {
                            // Reads the activity reference again on the worker thread to do the
                            // lookup.
                            return LocationTools.getCurrentLocationCountry(mBaseActivityRef.get(),
                                    new LatLng(params[0].getLatitude(), params[0].getLongitude()));
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            mCurrentCountry = result;
                            if (mCallbacks != null) {
                                mCallbacks.onCountryUpdate(mCurrentCountry);
                            }
                        }
                    };

            // Passes the location just stored, which doInBackground reads as params[0].
            getCountryTask.execute(mCurrentLocation);
        }
    }

    public interface LocationCallbacks {
        public void onLocationUpdate(Location location);
        public void onCountryUpdate(String countryCode);
    }
}
