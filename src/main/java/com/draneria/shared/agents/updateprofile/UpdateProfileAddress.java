/*
 * Holds one address the caller supplies and turns it into the JSON object sent in a profile
 * update. Every field is set once in the constructor and read only by generateOutgoingJSON, so an
 * instance does not change after creation.
 */
package com.draneria.shared.agents.updateprofile;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an address candidate to be added to the user's profile
 */
public class UpdateProfileAddress
{
    private static final Logger log = LoggerFactory.getLogger(UpdateProfileAddress.class);

    private static final String JSON_TYPE = "type";
    private static final String JSON_ADDR1 = "addr1";
    private static final String JSON_ADDR2 = "addr2";
    private static final String JSON_CITY = "city";
    private static final String JSON_STATE_PROV = "stateProv";
    private static final String JSON_POSTAL_CODE = "postalCd";
    private static final String JSON_COUNTRY_CODE = "countryCd";
    private static final String JSON_IS_PRIMARY = "isPrim";

    private String mType;
    private String mAddr1;
    private String mAddr2;
    private String mCity;
    private String mStateProv;
    private String mPostalCode;
    private String mCountryCode;
    private boolean mIsPrimary;

    /**
     * Stores the values as given, with no checks. A null field makes org.json's put drop that key,
     * so it is missing from the output rather than sent as null.
     */
    public UpdateProfileAddress(String type, String addr1, String addr2, String city, String stateProv, String postalCode, String countryCode, boolean isPrimary)
    {
        this.mType = type;
        this.mAddr1 = addr1;
        this.mAddr2 = addr2;
        this.mCity = city;
        this.mStateProv = stateProv;
        this.mPostalCode = postalCode;
        this.mCountryCode = countryCode;
        this.mIsPrimary = isPrimary;
    }

    /**
     * Builds a new object on each call, so changes a caller makes to the returned JSON do not
     * reach this instance or later calls.
     */
    public JSONObject generateOutgoingJSON() throws JSONException
    {
        JSONObject result = new JSONObject();

        result.put(JSON_TYPE, mType);
        result.put(JSON_ADDR1, mAddr1);
        result.put(JSON_ADDR2, mAddr2);
        result.put(JSON_CITY, mCity);
        result.put(JSON_STATE_PROV, mStateProv);
        result.put(JSON_POSTAL_CODE, mPostalCode);
        result.put(JSON_COUNTRY_CODE, mCountryCode);
        // The primary flag is sent as the string "Y" or "N", not as a JSON boolean.
        result.put(JSON_IS_PRIMARY, mIsPrimary ? "Y" : "N");

        return result;
    }
}
