package com.assaabloy.mobilekeys.cdm;

/** A CDM script could not be run or answered. */
public class ScriptException extends Exception {

    public ScriptException(String message) {
        super(message);
    }

    public ScriptException(Throwable cause) {
        super(cause);
    }
}
