package com.draneria.shared.agent;

import com.draneria.shared.agents.LookupServiceResult;

import org.json.JSONObject;

/** The lookup service's answer: the object that holds its lists. */
public class LookupResponse extends LookupServiceResult {

    /** The lists object of the answer; null when there was none. */
    public JSONObject getJson() {
        return getResponseJsonObject();
    }
}
