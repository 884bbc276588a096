package com.torlator.brag.tools;

/**
 * The framework's {@link com.torlator.tools.NetworkTools} under the name that the brag-era screens
 * import (isNetworkConnected, buildURL, doesThisUrlRedirectToANewHost).
 */
public class NetworkTools extends com.torlator.tools.NetworkTools {

    protected NetworkTools() {
    }
}
