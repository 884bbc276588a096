package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.StatusWord;

/** The applet's answer to a command: whether it succeeded, its status word and its data. */
public class CommandResult<T> {

    public enum Status {
        SUCCESS,
        FAILED
    }

    private final Status status;
    private final StatusWord statusWord;
    private final T responseData;

    public CommandResult(Status status, StatusWord statusWord, T responseData) {
        this.status = status;
        this.statusWord = statusWord;
        this.responseData = responseData;
    }

    /** A result without data: SUCCESS for 9000, else FAILED. */
    public CommandResult(StatusWord statusWord) {
        this(statusWord == StatusWord.NO_ERROR ? Status.SUCCESS : Status.FAILED, statusWord, null);
    }

    public Status status() {
        return status;
    }

    public StatusWord statusWord() {
        return statusWord;
    }

    public T responseData() {
        return responseData;
    }

    public boolean hasResponseData() {
        return responseData != null;
    }
}
