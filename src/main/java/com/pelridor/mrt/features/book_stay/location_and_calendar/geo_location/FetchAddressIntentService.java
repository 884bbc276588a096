/*
 * Reverse-geocodes a Location on IntentService's worker thread into a short label made of place,
 * region and country code, and returns it through the ResultReceiver passed in the intent.
 * onHandleIntent reads both extras, asks Geocoder for one address and builds the label.
 * deliverResultToReceiver packs the message and country into a Bundle, sent with code 0 when an
 * address comes back or 1 when none does.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.geo_location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {
  private static final String TAG = FetchAddressIntentService.class.getSimpleName();
  private ResultReceiver mResultReceiver;

  public FetchAddressIntentService() {
    super(TAG);
  }

  @Override protected void onHandleIntent(Intent intent) {

    mResultReceiver = intent.getParcelableExtra("com.pelridor.mrt.features.book_stay.location_and_calendar.RECEIVER");

    // Locale.getDefault sets the language of the returned names, which also decides whether the
    // admin area matches a key in the state name map below.
    Geocoder geocoder = new Geocoder(this, Locale.getDefault());

    Location location = intent.getParcelableExtra("com.pelridor.mrt.features.book_stay.location_and_calendar.LOCATION_DATA_EXTRA");

    List<Address> addresses = null;

    try {
      addresses = geocoder.getFromLocation(location.getLatitude(),
              location.getLongitude(),
          1);
    } catch (IOException | IllegalArgumentException e) {
      // no address could be resolved; reported as failure below
    }

    if (addresses == null || addresses.size() == 0) {
      // Geocoder failures caught above leave addresses null and end up here too, reported with an
      // empty country.
      deliverResultToReceiver(1, "No address found", "");
    } else {
      Address address = addresses.get(0);
      String currentLocation = "";
      String region = "";
      String country = "";

      if (address != null) {

        // Each part present adds a trailing ", " before the next. Locality falls back to the
        // sub-admin area, and the region is added only when the map has the admin area, so
        // locality, a mapped region and code US give "Place, Region, US".
        if (!TextUtils.isEmpty(address.getLocality())) {
          currentLocation += address.getLocality()+ ", ";
        }else if(!TextUtils.isEmpty(address.getSubAdminArea())){
          currentLocation += address.getSubAdminArea()+ ", ";
        }

        if (!TextUtils.isEmpty(address.getAdminArea())) {
          HashMap<String, String> stateNameMap = StateNameMap.getStateNameMap();
          if (stateNameMap.containsKey(address.getAdminArea())) {
            region = stateNameMap.get(address.getAdminArea());
            currentLocation += region+ ", ";
          }
        }

        if(!TextUtils.isEmpty(address.getCountryCode())){
          country = address.getCountryCode();
          currentLocation += country;
        }
      }
      deliverResultToReceiver(0, currentLocation, country);
    }
  }

  /**
   * Sends a resultCode and a message to the receiver.
   */
  private void deliverResultToReceiver(int resultCode, String message,String country) {
    Bundle bundle = new Bundle();
    bundle.putString("com.pelridor.mrt.features.book_stay.location_and_calendar.RESULT_DATA_KEY", message);
    bundle.putString("com.pelridor.mrt.features.book_stay.location_and_calendar.RESULT_DATA_COUNTRY_KEY", country);
    mResultReceiver.send(resultCode, bundle);
  }
}
