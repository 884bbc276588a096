package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** A key command for a set-up endpoint: SNMP APDUs (hex) to run on the applet. */
public class SeosCommand {

    private String commandId;
    private SeosCommandType seosCommandType;
    private List<String> snmpApdus;

    public String getCommandId() {
        return commandId;
    }

    public SeosCommandType getSeosCommandType() {
        return seosCommandType;
    }

    public List<String> getSnmpApdus() {
        return snmpApdus;
    }
}
