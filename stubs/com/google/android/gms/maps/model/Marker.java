// Stand-in for the Google Maps SDK's Marker (the Maps SDK is not served): a marker that a
// GoogleMap stand-in holds; it keeps its state and draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private static int nextId;
    private final String id;
    private boolean infoWindowShown;
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private boolean visible;
    private Object tag;

    /** Made by the GoogleMap stand-in, which hands in the list that holds its markers. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        synchronized (Marker.class) {
            this.id = "m" + nextId++;
        }
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        // A null position is simply stored here, while the Maps SDK throws NullPointerException
        // for it.
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
