/*
 * Opens a hotel's overview when its info window is tapped, by looking up the tapped marker's id in
 * the map activity's propertyMarkers.
 */
package com.draneria.spg.search;

import com.draneria.spg.model.PropertyMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.lang.ref.WeakReference;

/**
 * A tap on a hotel marker's info window opens that hotel's overview.
 */
class MarkerClickHandler implements GoogleMap.OnInfoWindowClickListener {

    private final WeakReference<SearchResultsMapActivity> activityRef;

    MarkerClickHandler(SearchResultsMapActivity activity) {
        activityRef = new WeakReference<SearchResultsMapActivity>(activity);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        SearchResultsMapActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // A marker with no entry in propertyMarkers is ignored. Because the activity is held
        // weakly, taps do nothing once it has been collected.
        PropertyMarker propertyMarker = activity.propertyMarkers.get(marker.getId());
        if (propertyMarker != null) {
            activity.openHotelOverview(propertyMarker.getProperty());
        }
    }
}
