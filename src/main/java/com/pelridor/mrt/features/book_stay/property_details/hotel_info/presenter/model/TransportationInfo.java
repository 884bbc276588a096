/*
 * Groups a title with a list of transportation response objects, plus BaseInfo's two integers, all
 * set once in the constructor.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model;

import com.pelridor.mrt.core.network.services.properties.response.transportation.PropertyTransportation;

import java.util.ArrayList;

public class TransportationInfo extends BaseInfo {

    private String title;

    private ArrayList<PropertyTransportation> transportations;

    public TransportationInfo(int majorValue, int minorValue, String title, ArrayList<PropertyTransportation> transportations) {
        super(majorValue, minorValue);

        this.title = title;
        this.transportations = transportations;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the list reference stored at construction, so changes made through the returned list
     * show up in this object.
     */
    public ArrayList<PropertyTransportation> getTransportations() {
        return this.transportations;
    }
}
