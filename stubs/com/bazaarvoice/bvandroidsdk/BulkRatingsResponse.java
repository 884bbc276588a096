// Stand-in for the Bazaarvoice SDK's BulkRatingsResponse: the ratings statistics of the products
// asked for, under the names of the service's JSON.
package com.bazaarvoice.bvandroidsdk;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BulkRatingsResponse {

    @SerializedName("Limit") private Integer limit;
    @SerializedName("Offset") private Integer offset;
    @SerializedName("TotalResults") private Integer totalResults;
    @SerializedName("Results") private List<JsonObject> results = new ArrayList<>();
}
