// Stand-in for the Bazaarvoice SDK's BVConversationsClient: prepares calls to the ratings service
// (see LoadCallDisplay). The service's base URL is the "base_url_ratings" setting of the app's
// ServiceEndpoints preferences, as for the app's other back ends.
package com.bazaarvoice.bvandroidsdk;

import com.pelridor.mrt.core.config.ServiceEndpoints;

import okhttp3.HttpUrl;

public class BVConversationsClient {

    public static final String BASE_URL_SETTING = "base_url_ratings";

    public BVConversationsClient() {
    }

    /** GET <base>data/statistics.json?apiversion=5.4&filter=productid:eq:<ids>&stats=<types> */
    public LoadCallDisplay<BulkRatingsRequest, BulkRatingsResponse> prepareCall(BulkRatingsRequest request) {
        StringBuilder ids = new StringBuilder();
        for (String id : request.getProductIds()) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        BulkRatingOptions.StatsType stats = request.getStatsType();
        HttpUrl url = HttpUrl.parse(ServiceEndpoints.get(BASE_URL_SETTING, "https://api.bazaarvoice.example/"))
                .newBuilder().addPathSegments("data/statistics.json")
                .addQueryParameter("apiversion", "5.4")
                .addQueryParameter("filter", "productid:eq:" + ids)
                .addQueryParameter("stats", stats == BulkRatingOptions.StatsType.All ? "Reviews,NativeReviews" : stats.name())
                .build();
        return new LoadCallDisplay<>(url, BulkRatingsResponse.class);
    }
}
