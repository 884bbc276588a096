package com.assaabloy.mobilekeys.api.secureelement;

/** Where and what to acknowledge to the back end once an applet is gone. */
public class AsynchronousUninstallParameters {

    private final String acknowledgementUrl;
    private final String acknowledgementBody;

    public AsynchronousUninstallParameters(String acknowledgementUrl, String acknowledgementBody) {
        this.acknowledgementUrl = acknowledgementUrl;
        this.acknowledgementBody = acknowledgementBody;
    }

    public String getAcknowledgementUrl() {
        return acknowledgementUrl;
    }

    public String getAcknowledgementBody() {
        return acknowledgementBody;
    }
}
