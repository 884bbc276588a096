/*
 * Holds a city's name, state, province code and country code; the city lookup matches on the name,
 * and deep links use name, state and country.
 */
package com.draneria.spg.search.model.cross_linking;

public class CrossLinkCity {

    private String CountryCode;
    private String Name;
    private String ProvinceCode;
    private String State;

    public String getCountryCode() {
        return CountryCode;
    }

    public String getName() {
        return Name;
    }

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public String getState() {
        return State;
    }
}
