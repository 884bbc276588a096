/*
 * List row wrapping one Amenity. The presenter creates these with type 1 and later reads the
 * amenity's selection back.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.model;

import com.pelridor.mrt.features.book_stay.property_details.ers_filter.data.Amenity;

public class FilterAmenityItem extends FilterItem {

    private Amenity amenity;

    public FilterAmenityItem(int type, Amenity amenity) {
        super(type);
        this.amenity = amenity;
    }

    public Amenity getAmenity() {
        return amenity;
    }
}
