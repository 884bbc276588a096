package com.assaabloy.mobilekeys.endpointApi.dto;

/** The endpoint's answer to a setup command. */
public class SetupAcknowledge {

    private CommandStatus commandStatus;

    public SetupAcknowledge withCommandStatus(CommandStatus commandStatus) {
        this.commandStatus = commandStatus;
        return this;
    }

    public CommandStatus getCommandStatus() {
        return commandStatus;
    }
}
