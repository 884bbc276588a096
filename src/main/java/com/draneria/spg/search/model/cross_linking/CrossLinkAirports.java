/*
 * Holds the airport list and returns the first airport whose code equals a search term ignoring
 * case, or null when none does.
 */
package com.draneria.spg.search.model.cross_linking;

import java.util.List;

class CrossLinkAirports {

    private List<CrossLinkAirport> Airport;

    CrossLinkAirport findSearchTerm(String searchTerm) {
        for (CrossLinkAirport airport : Airport) {
            if (searchTerm.equalsIgnoreCase(airport.getAirportCode())) {
                return airport;
            }
        }
        return null;
    }
}
