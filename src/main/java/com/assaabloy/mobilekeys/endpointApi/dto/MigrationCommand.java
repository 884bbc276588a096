package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** APDUs (hex) that move the endpoint to a new access token. */
public class MigrationCommand {

    private List<String> apdus;

    public List<String> getApdus() {
        return apdus;
    }
}
