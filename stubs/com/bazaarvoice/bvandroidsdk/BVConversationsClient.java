// Stand-in for the Bazaarvoice SDK's BVConversationsClient: prepares calls to the ratings service
// (see LoadCallDisplay).
package com.bazaarvoice.bvandroidsdk;

public class BVConversationsClient {

    public BVConversationsClient() {
    }

    public LoadCallDisplay<BulkRatingsRequest, BulkRatingsResponse> prepareCall(BulkRatingsRequest request) {
        return new LoadCallDisplay<>(request);
    }
}
