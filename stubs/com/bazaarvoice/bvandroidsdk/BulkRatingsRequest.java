// Stand-in for the Bazaarvoice SDK's BulkRatingsRequest: the products whose ratings are asked for.
package com.bazaarvoice.bvandroidsdk;

import java.util.ArrayList;
import java.util.List;

public class BulkRatingsRequest {

    private final List<String> productIds;
    private final BulkRatingOptions.StatsType statsType;

    BulkRatingsRequest(List<String> productIds, BulkRatingOptions.StatsType statsType) {
        this.productIds = productIds;
        this.statsType = statsType;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public BulkRatingOptions.StatsType getStatsType() {
        return statsType;
    }

    public static class Builder {
        private final List<String> productIds;
        private final BulkRatingOptions.StatsType statsType;

        public Builder(List<String> productIds, BulkRatingOptions.StatsType statsType) {
            this.productIds = new ArrayList<>(productIds);
            this.statsType = statsType;
        }

        public BulkRatingsRequest build() {
            return new BulkRatingsRequest(productIds, statsType);
        }
    }
}
