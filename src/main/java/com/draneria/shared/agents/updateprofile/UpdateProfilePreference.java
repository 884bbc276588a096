/*
 * Holds one preference as a type and value pair, both strings taken as given, and writes them as a
 * JSON object with "type" and "value" keys for the profile update.
 */
package com.draneria.shared.agents.updateprofile;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the user preferences for the user's profile
 */
public class UpdateProfilePreference
{
    private static final Logger log = LoggerFactory.getLogger(UpdateProfilePreference.class);

    private static final String JSON_TYPE = "type";
    private static final String JSON_VALUE = "value";
    private String mType;
    private String mValue;

    public UpdateProfilePreference(String type, String value)
    {
        this.mType = type;
        this.mValue = value;
    }

    /**
     * Builds a new object on each call; a null value leaves its key out.
     */
    JSONObject generateOutgoingJSON() throws JSONException
    {
        JSONObject result = new JSONObject();
        result.put(JSON_TYPE, mType);
        result.put(JSON_VALUE, mValue);
        return result;
    }
}
