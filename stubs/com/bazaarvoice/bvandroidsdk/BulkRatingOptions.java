// Stand-in for the Bazaarvoice SDK's BulkRatingOptions: which statistics a bulk ratings request
// asks for.
package com.bazaarvoice.bvandroidsdk;

public final class BulkRatingOptions {

    public enum StatsType {
        All,
        Reviews,
        NativeReviews
    }

    private BulkRatingOptions() {
    }
}
