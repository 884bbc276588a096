// Stand-in for the Bazaarvoice SDK's LoadCallDisplay: one prepared call to the ratings service.
// The ratings service is an outside back end that is not rebuilt, so loading fails with an
// IOException.
package com.bazaarvoice.bvandroidsdk;

import java.io.IOException;

public class LoadCallDisplay<RequestType, ResponseType> {

    private final RequestType request;

    LoadCallDisplay(RequestType request) {
        this.request = request;
    }

    public ResponseType loadSync() throws IOException {
        throw new IOException("The ratings service is not available");
    }
}
