package com.torlator.maps;

import android.text.TextUtils;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.BaseActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the map screens: keeps the screen's GoogleMap and the property markers placed on it, the
 * marker whose info window is open, and moves the camera to show all markers.
 */
public abstract class MarkerMapActivity extends BaseActivity {
    /** Zoom for a single marker. */
    public static final float SINGLE_MARKER_ZOOM = 14f;
    /** Zoom when there is nothing to show. */
    public static final float WORLD_ZOOM = 2f;

    private GoogleMap mMap;
    private final List<Marker> mMarkers = new ArrayList<>();
    private String mSelectedMarkerId;

    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Use this map (null while it is not ready); a click on one of its markers selects that marker.
     */
    public void setMap(GoogleMap map) {
        mMap = map;
        if (map != null) {
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    mSelectedMarkerId = marker.getId();
                    return false;
                }
            });
        }
    }

    public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        if (mMap != null) {
            mMap.setInfoWindowAdapter(adapter);
        }
    }

    public void setInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
        if (mMap != null) {
            mMap.setOnInfoWindowClickListener(listener);
        }
    }

    /**
     * Stop any camera movement still going on.
     */
    protected void stopCameraAnimation() {
        if (mMap != null) {
            mMap.stopAnimation();
        }
    }

    /**
     * Take every marker off the map before new ones are placed.
     */
    protected void clearMarkers() {
        if (mMap != null) {
            mMap.clear();
        }
        mMarkers.clear();
    }

    /**
     * Place a marker for the property, titled with its name.
     *
     * @return the marker, or null when the property has no usable position or there is no map.
     */
    protected Marker addPropertyMarker(SPGProperty property) {
        if (mMap == null || property == null) {
            return null;
        }
        LatLng position = positionOf(property);
        if (position == null) {
            return null;
        }
        Marker marker = mMap.addMarker(new MarkerOptions().position(position).title(property.getName()));
        mMarkers.add(marker);
        return marker;
    }

    private static LatLng positionOf(SPGProperty property) {
        if (TextUtils.isEmpty(property.getLatitude()) || TextUtils.isEmpty(property.getLongitude())) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(property.getLatitude()), Double.parseDouble(property.getLongitude()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Open the info window of the marker with this id again (e.g. after the screen was re-created).
     */
    protected void showInfoWindow(String markerId) {
        if (markerId == null) {
            return;
        }
        for (Marker marker : mMarkers) {
            if (markerId.equals(marker.getId())) {
                marker.showInfoWindow();
                mSelectedMarkerId = markerId;
                return;
            }
        }
    }

    /**
     * @return the id of the marker whose info window is open, or null.
     */
    protected String getSelectedMarkerId() {
        return mSelectedMarkerId;
    }

    /**
     * @return the centre of all markers, or null when there are none.
     */
    protected LatLng getCenterLatLng() {
        LatLngBounds bounds = markerBounds();
        return bounds == null ? null : bounds.getCenter();
    }

    /**
     * @return a zoom level at which all markers fit (wider spans zoom out further).
     */
    protected float computeZoomLevel() {
        LatLngBounds bounds = markerBounds();
        if (bounds == null) {
            return WORLD_ZOOM;
        }
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        if (span <= 0) {
            return SINGLE_MARKER_ZOOM;
        }
        // Each zoom level halves the visible span; zoom 0 shows about 360 degrees.
        float zoom = (float) (Math.log(360.0 / span) / Math.log(2)) - 1f;
        return Math.max(WORLD_ZOOM, Math.min(SINGLE_MARKER_ZOOM, zoom));
    }

    /**
     * Move the camera to the position at the zoom level (nothing happens for a null position).
     */
    protected void animateToPosition(LatLng position, float zoom) {
        if (mMap != null && position != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
        }
    }

    private LatLngBounds markerBounds() {
        if (mMarkers.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Marker marker : mMarkers) {
            builder.include(marker.getPosition());
        }
        return builder.build();
    }
}
