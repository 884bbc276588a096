package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.Map;

/** The endpoint's answer to a migration: the applet's acknowledgement and its properties. */
public class MigrationAcknowledgement {

    private String acknowledgement;
    private Map<EndpointApiProperty, String> properties;

    public MigrationAcknowledgement withAcknowledgement(String acknowledgement) {
        this.acknowledgement = acknowledgement;
        return this;
    }

    public MigrationAcknowledgement withProperties(Map<EndpointApiProperty, String> properties) {
        this.properties = properties;
        return this;
    }

    public String getAcknowledgement() {
        return acknowledgement;
    }

    public Map<EndpointApiProperty, String> getProperties() {
        return properties;
    }
}
