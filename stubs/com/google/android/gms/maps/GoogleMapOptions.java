// Stand-in for the Google Maps SDK's GoogleMapOptions (the Maps SDK is not served; a map is a
// renderer): keeps the start camera, map type and compass setting that the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {

    private CameraPosition camera;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private Boolean compassEnabled;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public int getMapType() {
        return mapType;
    }

    public Boolean getCompassEnabled() {
        return compassEnabled;
    }
}
