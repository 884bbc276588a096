package com.telmerex.mobile.sdk.command.json;

/**
 * A failed card command: its status code, description and detail for the LC's answer.
 */
public class CommandException extends Exception {
    private final int code;
    private final String description;
    private final String info;

    public CommandException(int code, String description, String info) {
        super(description + ": " + info);
        this.code = code;
        this.description = description;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }
}
