/*
 * Holds a label together with a property's attributes and policy response objects, on top of the
 * two integers kept by BaseInfo. All five values are set once in the constructor and are only read
 * afterwards.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model;

import com.pelridor.mrt.core.network.services.properties.response.attributes.PropertyAttributes;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;

public class AttributesPolicyInfo extends BaseInfo {

    private String label;

    private PropertyAttributes attributes;

    private PropertyPolicy policy;

    public AttributesPolicyInfo(int majorValue, int minorValue, String label, PropertyAttributes attributes, PropertyPolicy policy) {
        // Both integers go to the two-argument BaseInfo constructor, so getMinorValue returns
        // minorValue as passed rather than the -1 default.
        super(majorValue, minorValue);

        this.label = label;
        this.attributes = attributes;
        this.policy = policy;
    }

    public String getLabel() {
        return this.label;
    }

    public PropertyAttributes getAttributes() {
        return this.attributes;
    }

    public PropertyPolicy getPolicy() {
        return this.policy;
    }
}
