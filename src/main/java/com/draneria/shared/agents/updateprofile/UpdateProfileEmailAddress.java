/*
 * Holds one email address for the profile update, with its type, primary flag and an optional list
 * of opt-ins. Callers build it and add opt-ins with addOptin. generateOutgoingJSON then writes the
 * address and, when opt-ins exist, an array of opt-in objects.
 */
package com.draneria.shared.agents.updateprofile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the candidate email address for the user's profile
 */
public class UpdateProfileEmailAddress
{
    private static final Logger log = LoggerFactory.getLogger(UpdateProfileEmailAddress.class);

    private static final String JSON_TYPE = "type";
    private static final String JSON_EMAIL_ADDRESS = "emailAddr";
    private static final String JSON_IS_PRIMARY = "isPrim";
    private static final String JSON_OPTINS = "optins";
    private String mType;
    private String mEmailAddress;
    private boolean mIsPrimary;
    private ArrayList<Optin> mOptins;

    public UpdateProfileEmailAddress(String type, String emailAddress, boolean isPrimary)
    {
        this.mType = type;
        this.mEmailAddress = emailAddress;
        this.mIsPrimary = isPrimary;
    }

    /**
     * The list is created on the first call, so an address with no opt-ins keeps it null.
     * Duplicates are kept, in the order they were added.
     */
    public void addOptin(Optin optin)
    {
        if (mOptins == null)
        {
            mOptins = new ArrayList<>();
        }
        mOptins.add(optin);
    }

    JSONObject generateOutgoingJSON() throws JSONException
    {
        JSONObject result = new JSONObject();

        result.put(JSON_TYPE, mType);
        result.put(JSON_EMAIL_ADDRESS, mEmailAddress);
        result.put(JSON_IS_PRIMARY, mIsPrimary ? "Y" : "N");
        // The "optins" key is written only when at least one opt-in was added, so an address with
        // none has no key at all, not an empty array.
        if (mOptins != null
        &&  mOptins.size() > 0)
        {
            JSONArray jsonOptins = new JSONArray();
            for (Optin optin : mOptins)
            {
                jsonOptins.put(optin.generateOutgoingJSON());
            }
            result.put(JSON_OPTINS, jsonOptins);
        }

        return result;
    }

    /**
     * One opt-in entry, sent as {"type": ..., "value": ...}. Its own JSON_TYPE constant shadows
     * the outer class's constant, which has the same text.
     */
    public static class Optin
    {
        private String mType, mValue;

        public Optin(String type, String value)
        {
            this.mType = type;
            this.mValue = value;
        }

        JSONObject generateOutgoingJSON() throws JSONException
        {
            JSONObject result = new JSONObject();
            result.put(JSON_TYPE, mType);
            result.put(JSON_VALUE, mValue);
            return result;
        }

        private static final String JSON_TYPE = "type";
        private static final String JSON_VALUE = "value";
    }
}
