// Stand-in for the older Bazaarvoice Android SDK's RequestType (not served by any registry): the
// display endpoints that the callers ask for, each with its path under /data/.
package com.bazaarvoice;

public enum RequestType {
    REVIEWS("reviews"),
    PRODUCTS("products"),
    REVIEW_COMMENTS("reviewcomments");

    private final String mPath;

    RequestType(String path) {
        mPath = path;
    }

    public String getDisplayName() {
        return mPath;
    }
}
