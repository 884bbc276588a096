package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** Personalize the applet with these SNMP APDUs (hex). */
public class Personalize extends SetupCommand {

    private List<String> snmpApdus;

    public Personalize() {
        super(SetupCommandType.PERSONALIZE);
    }

    public List<String> getSnmpApdus() {
        return snmpApdus;
    }
}
