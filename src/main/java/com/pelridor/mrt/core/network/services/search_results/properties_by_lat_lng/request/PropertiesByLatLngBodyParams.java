/*
 * Models the body of a property search request as a list of id/value queries plus one facet that
 * holds typed terms. The nested Builder appends queries or facet terms, and it creates the facet
 * only when a facet setter first needs one. The getters read values back by scanning for the first
 * query id or term type that matches. The request class uses these getters to copy a caller's body
 * into a new one, so each getter returns null when nothing matching was set.
 */
package com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.Facet;
import com.pelridor.mrt.core.network.services.common.models.Query;
import com.pelridor.mrt.core.network.services.common.models.Term;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PropertiesByLatLngBodyParams extends BaseModel {

    private static final String QUERY_ID_DISTANCE = "distance";
    private static final String QUERY_ID_LATITUDE = "latitude";
    private static final String QUERY_ID_LONGITUDE = "longitude";
    private static final String QUERY_ID_COUNTRY = "country";

    private static final String FACET_TYPE_BRANDS = "brands";
    private static final String FACET_TYPE_COUNTRIES = "countries";
    private static final String FACET_TYPE_STATES = "states";

    /**
     * Starts empty so getQueryValueString can loop without a null check. Each setter call appends,
     * so setting the same id twice leaves two entries, and the getters return the earlier one.
     */
    @SerializedName("queries")
    private List<Query> queries = new ArrayList<Query>();

    /**
     * Stays null until a Builder facet setter needs it; every facet getter treats null as having
     * no terms.
     */
    @SerializedName("facets")
    private Facet facets;

    /**
     * Returns the dimensions list of the first term whose type equals "brands", ignoring case. It
     * is the same list reference and may be empty; null comes back when there is no facet or no
     * such term.
     */
    public List<String> getBrandList() {
        List<String> result = null;

        if (facets != null && facets.getTerms() != null) {
            for (Term term : facets.getTerms()) {
                if (StringUtils.equalsIgnoreCase(term.getType(), FACET_TYPE_BRANDS)) {
                    result = term.getDimensions();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * A countries term with null or empty dimensions is skipped and the scan goes on to a later
     * countries term; the result is the first dimension of the first usable one.
     */
    public String getCountry() {
        String res = null;

        if (facets != null && facets.getTerms() != null) {
            for (Term term : facets.getTerms()) {
                if (StringUtils.equalsIgnoreCase(term.getType(), FACET_TYPE_COUNTRIES)) {
                    if (term.getDimensions() != null && !term.getDimensions().isEmpty()) {
                        String country = term.getDimensions().get(0);
                        res = country;
                        break;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Same scan as getCountry but over the "states" term, which callers treat as the region.
     */
    public String getRegion() {
        String res = null;

        if (facets != null && facets.getTerms() != null) {
            for (Term term : facets.getTerms()) {
                if (StringUtils.equalsIgnoreCase(term.getType(), FACET_TYPE_STATES)) {
                    if (term.getDimensions() != null && !term.getDimensions().isEmpty()) {
                        String region = term.getDimensions().get(0);
                        res = region;
                        break;
                    }
                }
            }
        }

        return res;
    }

    public String getDistance() {
        return getQueryValueString(QUERY_ID_DISTANCE);
    }

    public String getLatitude() {
        return getQueryValueString(QUERY_ID_LATITUDE);
    }

    public String getLongitude() {
        return getQueryValueString(QUERY_ID_LONGITUDE);
    }

    public String getCountryOnly() {
        return getQueryValueString(QUERY_ID_COUNTRY);
    }

    /**
     * Ids are compared case-sensitively, unlike facet types. The first query with that id and at
     * least one value wins, and its first value is cast to String; for example, a distance query
     * with values ["25"] makes getDistance return "25".
     */
    private String getQueryValueString(String queryId) {
        for(Query query : queries) {
            if (query != null && StringUtils.equals(queryId, query.getId())) {
                if (query.getValues() != null && !query.getValues().isEmpty())
                    return (String) query.getValues().get(0);
            }
        }

        return null;
    }

    public static class Builder {

        /**
         * All setters mutate this one instance, and build returns it without copying, so setter
         * calls made after build still change the built object.
         */
        public PropertiesByLatLngBodyParams bodyParams;

        public Builder() {
            this.bodyParams = new PropertiesByLatLngBodyParams();
        }

        public PropertiesByLatLngBodyParams build() {
            return this.bodyParams;
        }

        public Builder setRateType(String rateType) {

            if (StringUtils.isNotEmpty(rateType)) {
                List<String> values = new ArrayList<String>();
                values.add(rateType);
                // The rate type uses the three-argument Query form with a false flag and its own
                // id; no getter in this class reads it back.
                Query query = new Query(values, "rate-request-types", false);
                this.bodyParams.queries.add(query);
            }

            return this;
        }

        public Builder setDistance(String distance) {
            if (StringUtils.isNotEmpty(distance))
                bodyParams.queries.add(new Query(QUERY_ID_DISTANCE, distance));
            return this;
        }

        public Builder setLatitude(String latitude) {
            // Unlike setDistance, latitude and longitude are added with no emptiness check.
            bodyParams.queries.add(new Query(QUERY_ID_LATITUDE, latitude));
            return this;
        }

        public Builder setLongitude(String longitude) {
            bodyParams.queries.add(new Query(QUERY_ID_LONGITUDE, longitude));
            return this;
        }

        public Builder setBrands(List<String> brands) {

            // Only the first entry is checked for being empty, so ["", "X"] adds nothing while
            // ["X", ""] adds both.
            if (brands != null && !brands.isEmpty() && !brands.get(0).equalsIgnoreCase("")) {

                if (bodyParams.facets == null)
                    bodyParams.facets = new Facet();
                bodyParams.facets.addTerms(FACET_TYPE_BRANDS, brands);
            }
            return this;
        }

        public Builder setCountry(String country) {
            if (StringUtils.isNotEmpty(country)) {

                List<String> countries = new ArrayList<String>();
                countries.add(country);

                if (bodyParams.facets == null)
                    bodyParams.facets = new Facet();
                bodyParams.facets.addTerms(FACET_TYPE_COUNTRIES, countries);
            }

            return this;
        }


        /**
         * Writes a query read back by getCountryOnly, not the countries facet term written by
         * setCountry, and it has no emptiness check.
         */
        public Builder setCountryOnly(String country) {
            bodyParams.queries.add(new Query(QUERY_ID_COUNTRY, country));
            return this;
        }

        public Builder setRegion(String region) {
            if (StringUtils.isNotEmpty(region)) {

                List<String> regions = new ArrayList<String>();
                regions.add(region);

                if (bodyParams.facets == null)
                    bodyParams.facets = new Facet();
                bodyParams.facets.addTerms(FACET_TYPE_STATES, regions);
            }
            return this;
        }
    }
}
