/*
 * Builds the trips request body as a list of id and value queries, serialized under "queries". The
 * setters append queries and the getters read back the first match.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.Query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PostTripsRequestBodyParams extends BaseModel {

    /**
     * Query id shared by seStatus and getStatus, so written and read status queries match.
     */
    private static final String QUERY_STATUS = "status";

    @SerializedName("queries")
    private List<Query> queries;

    /**
     * Starts empty, so the setters' null check passes unless the list is replaced later.
     */
    public PostTripsRequestBodyParams() {
        queries = new ArrayList<>();
    }

    /**
     * Empty values are skipped; repeated calls add one more query each rather than replacing the
     * earlier one.
     */
    public void setRewardsNumber(String rewardsNumber) {
        if (!StringUtils.isEmpty(rewardsNumber) && this.queries != null) {
            queries.add(new Query("rewards-number", rewardsNumber));
        }
    }

    /**
     * Same rules as setRewardsNumber, using the status id.
     */
    public void seStatus(String status) {
        if (!StringUtils.isEmpty(status) && this.queries != null) {
            queries.add(new Query(QUERY_STATUS, status));
        }
    }

    /**
     * Returns the live list, so changes made to it change the body.
     */
    public List<Query> getQueries() {
        return queries;
    }

    /**
     * Returns the first status value set in the body, or null if there is none.
     */
    public String getStatus() {
        if (queries != null) {
            for (Query query : queries) {
                if (StringUtils.equalsIgnoreCase(query.getId(), QUERY_STATUS) && query.getValues() != null && !query.getValues().isEmpty()) {
                    return (String) query.getValues().get(0);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first rewards number set in the body, or null if there is none.
     */
    public String getRewardsNumber() {
        if (queries != null) {
            for (Query query : queries) {
                if (StringUtils.equalsIgnoreCase(query.getId(), "rewards-number")
                        && query.getValues() != null && !query.getValues().isEmpty()) {
                    return (String) query.getValues().get(0);
                }
            }
        }
        return null;
    }
}
