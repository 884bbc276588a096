package com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.Facet;
import com.pelridor.mrt.core.network.services.common.models.Query;
import com.pelridor.mrt.core.network.services.common.models.Term;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Lowest Available Rates API
 */
public class LowestAvailableRatesBodyParams extends BaseModel {
    @SerializedName("queries")
    private List<Query> queries;

    @SerializedName("facets")
    private Facet facets;

    private static final String QUERY_ID_QUANTITY = "quantity";
    private static final String QUERY_ID_NUMBER_IN_PARTY = "number-in-party";
    private static final String QUERY_ID_DISTANCE = "distance";
    private static final String QUERY_ID_START_DATE = "start-date";
    private static final String QUERY_ID_END_DATE = "end-date";
    private static final String QUERY_ID_LENGTH_OF_STAY = "length-of-stay";
    private static final String QUERY_ID_LATITUDE = "latitude";
    private static final String QUERY_ID_LONGITUDE = "longitude";
    private static final String QUERY_ID_PROPERTIES = "properties";
    private static final String QUERY_ID_COUNTRY = "country";
    private static final String QUERY_ID_CHILD_AGES = "child-ages";
    private static final String QUERY_ID_INCLUDE_UNAVAILABLE_PROPERTIES = "include-unavailable-properties";
    private static final String QUERY_ID_CONSUMER = "consumer";
    private static final String FACET_TYPE_BRANDS = "brands";
    private static final String FACET_TYPE_COUNTRIES = "countries";
    private static final String FACET_TYPE_STATES = "states";


    /**
     * Default class constructor
     */
    public LowestAvailableRatesBodyParams() {
        // Queries start empty so the getters and setters can iterate without a null check. Facets,
        // by contrast, may be null, which every facet reader checks first.
        queries = new ArrayList<>();
    }

    /**
     * Returns list of brands filter
     *
     * @return list of brands
     */
    public List<String> getBrandList() {
        if (facets != null && facets.getTerms() != null) {
            for (Term term : facets.getTerms()) {
                if (StringUtils.equalsIgnoreCase(term.getType(), FACET_TYPE_BRANDS)) {
                    // This returns the first brands term's dimensions as given, which may be null
                    // or empty; no later brands term is consulted.
                    return term.getDimensions();
                }
            }
        }
        // The result is also null when no facet filter was ever set, since facets stays null until
        // a brand, country or region setter adds one.
        return null;
    }

    /**
     * Returns the country filter
     *
     * @return first country of the countries filter
     */
    public String getCountry() {
        if (facets != null && facets.getTerms() != null) {
            for (Term term : facets.getTerms()) {
                // A countries term with null or empty dimensions is skipped, so a later countries
                // term can still match. Facet types compare ignoring case.
                if (StringUtils.equalsIgnoreCase(term.getType(), FACET_TYPE_COUNTRIES) &&
                        term.getDimensions() != null && !term.getDimensions().isEmpty()) {
                    return term.getDimensions().get(0);
                }
            }
        }
        return null;
    }

    /**
     * @return the region filter
     */
    public String getRegion() {
        if (facets != null && facets.getTerms() != null) {
            for (Term term : facets.getTerms()) {
                // States terms follow the same rule as countries: empty ones are skipped and the
                // first value of the first non-empty one is returned.
                if (StringUtils.equalsIgnoreCase(term.getType(), FACET_TYPE_STATES) &&
                        term.getDimensions() != null && !term.getDimensions().isEmpty()) {
                    return term.getDimensions().get(0);
                }
            }
        }
        return null;
    }

    /**
     * Get quantity of rooms during search
     *
     * @return Number of rooms
     */
    public String getQuantity() {
        return getQueryValueString(QUERY_ID_QUANTITY);
    }

    /**
     * Get number of guests during search
     *
     * @return Number of guests
     */
    public String getNumberInParty() {
        return getQueryValueString(QUERY_ID_NUMBER_IN_PARTY);
    }

    /**
     * Get search radius
     *
     * @return Search radius
     */
    public String getDistance() {
        return getQueryValueString(QUERY_ID_DISTANCE);
    }

    /**
     * Get latitude value
     *
     * @return latitude
     */
    public String getLatitude() {
        return getQueryValueString(QUERY_ID_LATITUDE);
    }

    /**
     * Get longitude value
     *
     * @return longitude
     */
    public String getLongitude() {
        return getQueryValueString(QUERY_ID_LONGITUDE);
    }

    /**
     * Return start date
     *
     * @return start date
     */
    public String getStartDate() {
        return getQueryValueString(QUERY_ID_START_DATE);
    }

    /**
     * Return end date
     *
     * @return end date
     */
    public String getEndDate() {
        return getQueryValueString(QUERY_ID_END_DATE);
    }

    /**
     * Returns a value of given query
     *
     * @param queryId The id of query to be returned
     * @return first value of the first matching query that has values, or null
     */
    private String getQueryValueString(String queryId) {
        String result = null;

        // Builder setters append without replacing, so when an id was added twice, the earliest
        // query with values wins.
        for (Query query : queries) {

            // Ids match case-sensitively. A matching query with null or empty values is passed
            // over, so a later query with the same id can still supply the value.
            if (query != null && StringUtils.equals(queryId, query.getId())
                    && query.getValues() != null && !query.getValues().isEmpty()) {
                result = (String) query.getValues().get(0);
                break;
            }
        }
        return result;
    }

    /**
     * Set rate type
     *
     * @param rateType rate request type, or null to remove it
     */
    public void setRateType(String rateType) {

        for (int i = 0; i < queries.size(); i++) {
            Query query = queries.get(i);

            if (query != null && StringUtils.equals("rate-request-types", query.getId())) {
                // Only the first rate-request-types query is removed. The break also stops the
                // index loop, since removal shifts the following element into slot i.
                queries.remove(i);
                break;
            }
        }

        if (rateType != null) {
            ArrayList<String> values = new ArrayList<>();
            values.add(rateType);
            // The new rate type goes at the end of the list, after all remaining queries.
            queries.add(new Query(values, "rate-request-types", false));
        }
    }

    /**
     * Set list of properties, replacing the location queries and the state / country filters
     *
     * @param properties properties
     */
    public void setProperties(List<String> properties) {
        // A property search drops the coordinates. Only the first longitude and the first latitude
        // query are removed. Distance, country-only and any earlier properties queries stay.
        for (int i = 0; i < queries.size(); i++) {
            Query query = queries.get(i);
            if (query != null && StringUtils.equals(QUERY_ID_LONGITUDE, query.getId())) {
                queries.remove(i);
                break;
            }
        }

        for (int i = 0; i < queries.size(); i++) {
            Query query = queries.get(i);
            if (query != null && StringUtils.equals(QUERY_ID_LATITUDE, query.getId())) {
                queries.remove(i);
                break;
            }
        }

        if (facets != null && facets.getTerms() != null) {
            Iterator<Term> termIterator = facets.getTerms().iterator();

            while (termIterator.hasNext()) {
                Term term = termIterator.next();
                if (StringUtils.equalsIgnoreCase(term.getType(), FACET_TYPE_STATES) ||
                        StringUtils.equalsIgnoreCase(term.getType(), FACET_TYPE_COUNTRIES)) {
                    // Removing through the iterator is needed here, because removing from the list
                    // inside a for-each would throw ConcurrentModificationException. Every states
                    // and countries term goes, while brands terms stay.
                    termIterator.remove();
                }
            }
        }

        // This query is appended even when properties is null or empty.
        queries.add(new Query(QUERY_ID_PROPERTIES, properties));
    }

    /**
     * Builder is used to generate request body for Lowest Available Rates API call.
     */
    public static class Builder {
        /**
         * build returns this same instance, so setters called after build still change the built
         * object.
         */
        public LowestAvailableRatesBodyParams bodyParams;

        /**
         * Initializes Builder class
         */
        public Builder() {
            bodyParams = new LowestAvailableRatesBodyParams();
        }

        /**
         * Set rate type
         *
         * @param rateType rate request type
         * @return Builder
         */
        public Builder setRateType(String rateType) {
            // Null adds nothing. Unlike the instance setRateType, this appends without removing an
            // earlier rate-request-types query, so calling it twice leaves two.
            if (rateType == null) {
                return this;
            }
            ArrayList<String> values = new ArrayList<>();
            values.add(rateType);
            bodyParams.queries.add(new Query(values, "rate-request-types", false));
            return this;
        }

        /**
         * Set quantity of rooms
         *
         * @param quantity Rooms in stay
         * @return Builder
         */
        public Builder setQuantity(String quantity) {
            bodyParams.queries.add(new Query(QUERY_ID_QUANTITY, quantity));
            return this;
        }

        /**
         * Set number of guests
         *
         * @param numberInParty Guests in stay
         * @return Builder
         */
        public Builder setNumberInParty(String numberInParty) {
            bodyParams.queries.add(new Query(QUERY_ID_NUMBER_IN_PARTY, numberInParty));
            return this;
        }

        /**
         * Specify the distance from the latitude / longitude coordinates in which to search for hotels.
         *
         * @param distance searching distance
         * @return Builder
         */
        public Builder setDistance(String distance) {
            // An empty or null distance adds no query, while most other setters add their query
            // whatever the value.
            if (StringUtils.isNotEmpty(distance)) {
                bodyParams.queries.add(new Query(QUERY_ID_DISTANCE, distance));
            }
            return this;
        }

        /**
         * Set latitude
         *
         * @param latitude latitude coordinates
         * @return Builder
         */
        public Builder setLatitude(String latitude) {
            bodyParams.queries.add(new Query(QUERY_ID_LATITUDE, latitude));
            return this;
        }

        /**
         * Set longitude
         *
         * @param longitude longitude coordinates
         * @return Builder
         */
        public Builder setLongitude(String longitude) {
            bodyParams.queries.add(new Query(QUERY_ID_LONGITUDE, longitude));
            return this;
        }

        /**
         * Set start of stay
         *
         * @param startDate Date of start of stay
         * @return Builder
         */
        public Builder setStartDate(String startDate) {
            bodyParams.queries.add(new Query(QUERY_ID_START_DATE, startDate));
            return this;
        }

        /**
         * Set end of stay
         *
         * @param endDate Date of end of stay
         * @return Builder
         */
        public Builder setEndDate(String endDate) {
            bodyParams.queries.add(new Query(QUERY_ID_END_DATE, endDate));
            return this;
        }

        /**
         * Length of a hotel stay in number of days.
         *
         * @param lengthOfStay Length of stay string - a number of days
         * @return Builder
         */
        public Builder setLengthOfStay(String lengthOfStay) {
            bodyParams.queries.add(new Query(QUERY_ID_LENGTH_OF_STAY, lengthOfStay));
            return this;
        }

        /**
         * Set consumer id
         *
         * @param consumerId Consumer id
         * @return Builder
         */
        public Builder setConsumerId(String consumerId) {
            bodyParams.queries.add(new Query(QUERY_ID_CONSUMER, consumerId));
            return this;
        }

        /**
         * The ages of any children requiring accommodations.
         *
         * @param childAges Child ages
         * @return Builder
         */
        public Builder setChildAges(String childAges) {
            bodyParams.queries.add(new Query(QUERY_ID_CHILD_AGES, childAges));
            return this;
        }

        /**
         * Sets a list of property IDs.
         *
         * @param properties Property IDs
         * @return Builder
         */
        public Builder setProperties(List<String> properties) {
            bodyParams.queries.add(new Query(QUERY_ID_PROPERTIES, properties));
            return this;
        }

        /**
         * Sets a list of brands.
         *
         * @param brands List of brands
         * @return Builder
         */
        public Builder setBrands(List<String> brands) {
            // Nothing is set when the first brand is an empty string, even if later entries are
            // not empty.
            if (brands == null || brands.isEmpty() || brands.get(0).equalsIgnoreCase("")) {
                return this;
            }

            // The facet is created on first use and shared by brand, country and region terms.
            if (bodyParams.facets == null) {
                bodyParams.facets = new Facet();
            }

            bodyParams.facets.addTerms(FACET_TYPE_BRANDS, brands);
            return this;
        }

        /**
         * Sets the country filter.
         *
         * @param country country code
         * @return Builder
         */
        public Builder setCountry(String country) {
            if (StringUtils.isNotEmpty(country)) {
                List<String> countries = new ArrayList<>();
                countries.add(country);
                if (bodyParams.facets == null) {
                    bodyParams.facets = new Facet();
                }
                bodyParams.facets.addTerms(FACET_TYPE_COUNTRIES, countries);
            }

            return this;
        }

        /**
         * Sets a country query.
         *
         * @param country country code
         * @return Builder
         */
        public Builder setCountryOnly(String country) {
            if (StringUtils.isNotEmpty(country)) {
                // This adds a country query, not a countries facet. getCountry does not read it,
                // and setProperties does not remove it.
                bodyParams.queries.add(new Query(QUERY_ID_COUNTRY, country));
            }
            return this;
        }

        /**
         * Sets a list of regions.
         *
         * @param region String representing the region
         * @return Builder
         */
        public Builder setRegion(String region) {
            if (StringUtils.isNotEmpty(region)) {
                List<String> regions = new ArrayList<>();
                regions.add(region);

                if (bodyParams.facets == null) {
                    bodyParams.facets = new Facet();
                }
                bodyParams.facets.addTerms(FACET_TYPE_STATES, regions);
            }
            return this;
        }

        /**
         * Sets the selection of the include unavailable properties filter
         *
         * @param include include unavailable properties value
         * @return Builder
         */
        public Builder setIncludeUnavailableProperties(String include) {
            bodyParams.queries.add(new Query(QUERY_ID_INCLUDE_UNAVAILABLE_PROPERTIES, include));
            return this;
        }


        /**
         * Builds the request body params
         *
         * @return Fully formed post parameters
         */
        public LowestAvailableRatesBodyParams build() {
            return bodyParams;
        }

    }
}
