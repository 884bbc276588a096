/*
 * Holds one airport's code, city and country; the code is what the airport lookup matches search
 * terms against.
 */
package com.draneria.spg.search.model.cross_linking;

class CrossLinkAirport {

    private String AirportCode;
    private String City;
    private String Country;

    public String getCity() {
        return City;
    }

    String getAirportCode() {
        return AirportCode;
    }

    public String getCountry() {
        return Country;
    }
}
