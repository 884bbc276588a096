package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.seos.access.commands.CommandResult;

/**
 * T represents the return/result type, while CommandResult is just the return from the executed command.
 */
class WorkResult<T> {

    private final CommandResult commandResult;
    private final T result;

    /**
     * The raw CommandResult type lets results of any command type be stored; result is null for
     * Void methods.
     */
    public WorkResult(CommandResult commandResult, T result) {
        this.commandResult = commandResult;
        this.result = result;
    }

    public CommandResult getCommandResult() {
        return commandResult;
    }

    public T getResult() {
        return result;
    }

}
