package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** The endpoint's answer to a key command: the applet's acknowledgement and responses. */
public class SeosAcknowledgement {

    private String acknowledgement;
    private CommandStatus commandStatus;
    private List<String> responseApdus;

    public SeosAcknowledgement withAcknowledgement(String acknowledgement) {
        this.acknowledgement = acknowledgement;
        return this;
    }

    public SeosAcknowledgement withCommandStatus(CommandStatus commandStatus) {
        this.commandStatus = commandStatus;
        return this;
    }

    public SeosAcknowledgement withResponseApdus(List<String> responseApdus) {
        this.responseApdus = responseApdus;
        return this;
    }

    public void setCommandStatus(CommandStatus commandStatus) {
        this.commandStatus = commandStatus;
    }

    public String getAcknowledgement() {
        return acknowledgement;
    }

    public CommandStatus getCommandStatus() {
        return commandStatus;
    }

    public List<String> getResponseApdus() {
        return responseApdus;
    }
}
