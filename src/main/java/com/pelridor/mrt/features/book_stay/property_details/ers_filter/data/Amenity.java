/*
 * Filter option carrying a selection flag and four strings, of which only the selection flag can
 * change after construction. It is Serializable so that maps of these sets can travel in a
 * fragment's argument Bundle. Equality compares names, ignoring case, so "Pool" and "pool" count
 * as the same amenity.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.data;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class Amenity implements Serializable {

    private boolean selected;
    private String name;
    private String group;
    private String label;
    private String value;

    public Amenity(boolean selected, String name, String group, String label, String value) {
        this.selected = selected;
        this.name = name;
        this.group = group;
        this.label = label;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        // StringUtils.equalsIgnoreCase also treats two null names as equal, so amenities without
        // names compare equal to each other.
        return StringUtils.equalsIgnoreCase(this.name, ((Amenity) obj).getName());
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }
}
