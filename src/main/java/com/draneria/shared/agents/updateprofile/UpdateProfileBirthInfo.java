/*
 * Holds a birth month and day as strings, passed through unchanged and with no year, and writes
 * them as a two-key JSON object for the profile update.
 */
package com.draneria.shared.agents.updateprofile;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The candidate birth info for the user
 */
public class UpdateProfileBirthInfo
{
    private static final Logger log = LoggerFactory.getLogger(UpdateProfileBirthInfo.class);

    private static final String JSON_MONTH = "month";
    private static final String JSON_DAY = "day";

    private String mMonth;
    private String mDay;

    public UpdateProfileBirthInfo(String month, String day)
    {
        this.mMonth = month;
        this.mDay = day;
    }

    /**
     * Package-private, so only classes in this package can ask for the JSON. A null month or day
     * leaves that key out.
     */
    JSONObject generateOutgoingJSON() throws JSONException
    {
        JSONObject result = new JSONObject();
        result.put(JSON_MONTH, mMonth);
        result.put(JSON_DAY, mDay);
        return result;
    }
}
