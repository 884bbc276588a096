package com.assaabloy.mobilekeys.endpointApi.dto;

/** A setup command from the back end; its commandType field selects the concrete class. */
public abstract class SetupCommand {

    private String commandId;
    private SetupCommandType commandType;

    protected SetupCommand(SetupCommandType commandType) {
        this.commandType = commandType;
    }

    public String getCommandId() {
        return commandId;
    }

    public SetupCommandType getCommandType() {
        return commandType;
    }
}
