/*
 * Builds the JSON body for a restaurants query: a "queries" list to which each setProperty call
 * appends one ("property", value) entry.
 */
package com.pelridor.mrt.core.network.services.inputs.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.Query;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RestaurantsRequestBodyParams extends BaseModel {

    @SerializedName("queries")
    private List<Query> queries = new ArrayList<>();

    public void setProperty(String property) {
        // Null or empty values are skipped, which can leave the list empty when it is sent.
        if (!StringUtils.isEmpty(property) && queries != null) {
            queries.add(new Query("property", property));
        }
    }
}
