package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.Map;

/** The endpoint's properties, sent to the back end. */
public class UpdateProperties {

    private Map<EndpointApiProperty, String> properties;

    public UpdateProperties withProperties(Map<EndpointApiProperty, String> properties) {
        this.properties = properties;
        return this;
    }

    public Map<EndpointApiProperty, String> getProperties() {
        return properties;
    }
}
