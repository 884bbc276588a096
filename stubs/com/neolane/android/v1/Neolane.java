// Stand-in for the Adobe Campaign (Neolane) mobile SDK's Neolane: the campaign back end is a
// marketing service that is not rebuilt; this keeps only the settings that the app makes.
package com.neolane.android.v1;

public class Neolane {

    private static final Neolane INSTANCE = new Neolane();

    private String integrationKey;
    private String marketingHost;
    private String trackingHost;

    public static Neolane getInstance() {
        return INSTANCE;
    }

    public void setIntegrationKey(String integrationKey) {
        this.integrationKey = integrationKey;
    }

    public void setMarketingHost(String marketingHost) {
        this.marketingHost = marketingHost;
    }

    public void setTrackingHost(String trackingHost) {
        this.trackingHost = trackingHost;
    }

    public String getIntegrationKey() {
        return integrationKey;
    }

    public String getMarketingHost() {
        return marketingHost;
    }

    public String getTrackingHost() {
        return trackingHost;
    }
}
