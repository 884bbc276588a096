// Stand-in for the Google Maps SDK's Circle (the Maps SDK is not served): kept by the GoogleMap
// stand-in, drawn by nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final List<Circle> owner;
    private LatLng center;
    private double radius;

    /** Made by the GoogleMap stand-in, which hands in the list that holds its circles. */
    public Circle(CircleOptions options, List<Circle> owner) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
