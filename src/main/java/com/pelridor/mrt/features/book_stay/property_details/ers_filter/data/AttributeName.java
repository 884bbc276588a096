/*
 * Holds a single name string, exposed only through a getter.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.data;

public class AttributeName {
    String name;

    public String getName() {
        return name;
    }
}
