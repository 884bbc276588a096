/*
 * Holds a company name and a set number, both strings taken as given, and writes them as a two-key
 * JSON object for the profile update request.
 */
package com.draneria.shared.agents.updateprofile;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the candidate company info to be added to the user's profile
 */
public class UpdateProfileCompanyInfo
{
    private static final Logger log = LoggerFactory.getLogger(UpdateProfileCompanyInfo.class);

    private static final String JSON_COMPANY_NAME = "companyName";
    private static final String JSON_SET_NUM = "setNum";

    private String mCompanyName;
    private String mSetNum;

    public UpdateProfileCompanyInfo(String companyName, String setNum)
    {
        this.mCompanyName = companyName;
        this.mSetNum = setNum;
    }

    /**
     * Builds a new object on each call. A null value is dropped by put, so that key is absent
     * rather than null.
     */
    JSONObject generateOutgoingJSON() throws JSONException
    {
        JSONObject result = new JSONObject();
        result.put(JSON_COMPANY_NAME, mCompanyName);
        result.put(JSON_SET_NUM, mSetNum);
        return result;
    }
}
