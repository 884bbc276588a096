package com.assaabloy.mobilekeys.cdm;

/** Runs the scripts a CDM server sends and gives the answer to send back ("" for none). */
public interface ScriptSession {

    String execute(String script) throws ScriptException;
}
