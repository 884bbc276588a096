package com.draneria.spg.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing the Customer Care contact information for unlocking an account from
 * the web service. 
 *
 */
public class UnlockAccountCustomerCareContact {

    // Customer Care type JSON keys
    private static final String CONTACT_TYPE = "contactType";
    private static final String LOCATION_CODE = "locationCode";
    private static final String LOCATION_NAME = "locationName";
    private static final String REGION_CODE = "regionCode";
    private static final String CONTACT_PHONE = "contactPhone";

    /**
     * Customer Care contact type
     */
    private String contactType;
    /**
     * Location code for the location in question
     */
    private String locationCode;
    /**
     * Name of the location in question
     */
    private String locationName;
    /**
     * Code for the region in question
     */
    private String regionCode;
    /**
     * Contact phone number for the customer care center
     */
    private String contactPhone;

    /**
     * Constructor that takes in a json object and extracts the data
     *
     * @param jsonObject The json object, containing the customer care contact information, to read in
     * @throws JSONException
     */
    public UnlockAccountCustomerCareContact(JSONObject jsonObject) throws JSONException {
        // jsonObject must not be null. A missing key and a JSON null both become null, and a
        // non-string value such as a number is stored as its text.
        this.contactType = (jsonObject.isNull(CONTACT_TYPE)) ? null : jsonObject.getString(CONTACT_TYPE);
        this.locationCode = jsonObject.isNull(LOCATION_CODE) ? null : jsonObject.getString(LOCATION_CODE);
        this.locationName = jsonObject.isNull(LOCATION_NAME) ? null : jsonObject.getString(LOCATION_NAME);
        this.regionCode = jsonObject.isNull(REGION_CODE) ? null : jsonObject.getString(REGION_CODE);
        this.contactPhone = jsonObject.isNull(CONTACT_PHONE) ? null : jsonObject.getString(CONTACT_PHONE);
    }

    /**
     * @return The contact type
     */
    public String getContactType() {
        return contactType;
    }

    /**
     * @return The location code
     */
    public String getLocationCode() {
        return locationCode;
    }

    /**
     * @return The location name
     */
    public String getLocationName() {
        return locationName;
    }

    /**
     * @return The region code
     */
    public String getRegionCode() {
        return regionCode;
    }

    /**
     * @return The contact phone number
     */
    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * Static Json generation for the UnlockAccountCustomerCareContact object
     *
     * @param contact The object to generate a json string for
     * @return The json string representing the customer care contact information
     * @throws JSONException
     */
    static public String toJson(UnlockAccountCustomerCareContact contact) throws JSONException {
        // contact must not be null. JSONObject.put with a null value drops the key, so null fields
        // are left out of the string. fromJson reads those absent keys back as null, so a round
        // trip keeps them null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CONTACT_TYPE, contact.getContactType());
        jsonObject.put(LOCATION_CODE, contact.getLocationCode());
        jsonObject.put(LOCATION_NAME, contact.getLocationName());
        jsonObject.put(REGION_CODE, contact.getRegionCode());
        jsonObject.put(CONTACT_PHONE, contact.getContactPhone());
        // The same key constants serve both writing and reading, so renaming one changes the
        // stored format and breaks strings that were written earlier.
        return jsonObject.toString();
    }

    /**
     * Static json parsing for the UnlockAccountCustomerCareContact object
     *
     * @param jsonString The Contact json to parse
     * @return The generated Customer Care Contact object
     * @throws JSONException
     */
    static public UnlockAccountCustomerCareContact fromJson(String jsonString) throws JSONException {
        // Throws JSONException when the string is not a JSON object or is null.
        JSONObject jsonObject = new JSONObject(jsonString);
        return new UnlockAccountCustomerCareContact(jsonObject);
    }


}
