package com.draneria.spg.search;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.lang.ref.WeakReference;

/**
 * The info window of a hotel marker on the results map: the default frame around the hotel's
 * name, which the marker carries as its title.
 */
class MapSetupCallback implements GoogleMap.InfoWindowAdapter {

    private final WeakReference<SearchResultsMapActivity> activityRef;

    MapSetupCallback(SearchResultsMapActivity activity) {
        activityRef = new WeakReference<SearchResultsMapActivity>(activity);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        SearchResultsMapActivity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        TextView name = new TextView(activity);
        name.setText(marker.getTitle());
        return name;
    }
}
