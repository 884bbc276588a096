/*
 * Holds the city list and returns the first city whose name matches a search term ignoring case,
 * or null.
 */
package com.draneria.spg.search.model.cross_linking;

import java.util.List;

class CrossLinkCities {

    private List<CrossLinkCity> City;

    CrossLinkCity findSearchTerm(String searchTerm) {
        for (CrossLinkCity crossLinkCity : City) {
            if (searchTerm.equalsIgnoreCase(crossLinkCity.getName())) {
                return crossLinkCity;
            }
        }
        return null;
    }
}
