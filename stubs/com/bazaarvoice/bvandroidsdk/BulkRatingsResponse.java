// Stand-in for the Bazaarvoice SDK's BulkRatingsResponse: the ratings statistics of the products
// asked for.
package com.bazaarvoice.bvandroidsdk;

import java.util.ArrayList;
import java.util.List;

public class BulkRatingsResponse {

    private final List<Object> results = new ArrayList<>();

    public List<Object> getResults() {
        return results;
    }
}
