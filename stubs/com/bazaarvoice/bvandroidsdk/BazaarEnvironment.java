// Stand-in for the Bazaarvoice SDK's BazaarEnvironment: which of the ratings service's
// environments a client talks to.
package com.bazaarvoice.bvandroidsdk;

public enum BazaarEnvironment {
    STAGING,
    PRODUCTION
}
