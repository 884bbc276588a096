/*
 * Orders PropertiesByLatLngResponse objects first by the state or province description of their
 * first contact entry. Ties are broken by the name in their first basic-information entry, with
 * commas removed. A property without a reachable state description sorts before one that has it,
 * and two such properties compare equal. hasStateDescription checks every link of the getter
 * chain, so the comparison never dereferences a missing contact, address or state.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.presenter;

import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;

import java.util.Comparator;

/**
 * Raw Comparator: compare takes plain Objects and casts both, so any argument that is not a
 * PropertiesByLatLngResponse throws ClassCastException.
 */
public class PropertyStateNameComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByStateThenName((PropertiesByLatLngResponse) object1,
                (PropertiesByLatLngResponse) object2);
    }

    public int compareByStateThenName(PropertiesByLatLngResponse firstProperty, PropertiesByLatLngResponse secondProperty) {
        // When the first property has no state description anywhere along the chain, this is -1
        // if the second has one and 0 if neither has one.
        int compareVal = hasStateDescription(secondProperty) ? -1 : 0;
        if (hasStateDescription(firstProperty))
        {
            if (hasStateDescription(secondProperty))
            {
                // Plain String.compareTo makes the order case-sensitive, so "Texas" sorts before
                // "alaska" because uppercase letters come first.
                compareVal = firstProperty.getContactInformation().get(0).getAddress().getStateProvince().getDescription().compareTo(secondProperty.getContactInformation().get(0).getAddress().getStateProvince().getDescription());

                //If the states match, next sort by Name
                if (compareVal == 0) {
                    // If either name is missing the value stays 0, so same-state properties with a
                    // missing name are treated as equal.
                    if (firstProperty.getBasicInformation() != null && !firstProperty.getBasicInformation().isEmpty()
                        && firstProperty.getBasicInformation().get(0) != null && firstProperty.getBasicInformation().get(0).getName() != null)
                    {
                        if (secondProperty.getBasicInformation() != null && !secondProperty.getBasicInformation().isEmpty()
                                && secondProperty.getBasicInformation().get(0) != null && secondProperty.getBasicInformation().get(0).getName() != null)
                        {
                            // Commas are stripped before comparing, so 'Hotel, Downtown' and
                            // 'Hotel Downtown' compare equal.
                            compareVal = firstProperty.getBasicInformation().get(0).getName().replaceAll(",","").compareTo(secondProperty.getBasicInformation().get(0).getName().replaceAll(",",""));
                        }
                    }
                }
            }
            else {
                compareVal = 1;
            }
        }

        return compareVal;
    }

    private static boolean hasStateDescription(PropertiesByLatLngResponse property) {
        return property != null && property.getContactInformation() != null && !property.getContactInformation().isEmpty()
                && property.getContactInformation().get(0) != null && property.getContactInformation().get(0).getAddress() != null
                && property.getContactInformation().get(0).getAddress().getStateProvince() != null && property.getContactInformation().get(0).getAddress().getStateProvince().getDescription() != null;
    }

}
