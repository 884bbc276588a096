/*
 * Unwraps the "responseData" object of a response and keeps the list of SMS country codes found in
 * it, together with the locale used to parse them. The static parseJSON picks that object and
 * hands it to the constructor. The constructor stores the locale and lets SmsCountryCode.parseJSON
 * read the "countries" array, so every entry carries the same locale.
 */
package com.draneria.spg.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsCountryCodePermissionResponseData {

    private static final Logger log = LoggerFactory.getLogger(SmsCountryCodePermissionResponseData.class);
    private static final String JSON_RESPONSE_DATA = "responseData";
    private static final String JSON_COUNTRIES= "countries";

    /**
     * Both fields belong to this instance, so each parse sets only what this instance returns.
     */
    private List<SmsCountryCode> mSMSCountryCodeList;
    private String mLocale;

    /**
     * Constructor
     * 
     * @param object
     *            JSONObject
     * @param locale
     *            Locale
     * @throws org.json.JSONException
     */
    public SmsCountryCodePermissionResponseData(JSONObject object, String locale) throws JSONException {
        loadDataFromJSON(object, locale);
    }

    protected void loadDataFromJSON(JSONObject response, String locale) throws JSONException {

        // Stored before parsing so the entries are built with the same locale that this object
        // reports.
        mLocale = locale;

        // Without "countries" the list is left unset.
        if(response.has(JSON_COUNTRIES)){
            // The whole object is passed, not the array, because SmsCountryCode.parseJSON looks up
            // "countries" itself; given a non-null object holding that key it returns a list, so
            // size() below has a list to count.
            setSMSCountryCodeList(SmsCountryCode.parseJSON(response, mLocale));
            log.debug("[loadDataFromJSON] found countries. Number of countries:  " + getSMSCountryCodeList().size());
        }

    }

    public static SmsCountryCodePermissionResponseData parseJSON(JSONObject response, String locale) throws JSONException{

        // Returns null for a null response or one without "responseData", so callers must check; a
        // present key whose value is not an object makes getJSONObject throw.
        return (response != null) && response.has(JSON_RESPONSE_DATA) ?

                new SmsCountryCodePermissionResponseData(response.getJSONObject(JSON_RESPONSE_DATA), locale): null;
    }
    
    public void setSMSCountryCodeList(List<SmsCountryCode> smsCountryCodeList){
      mSMSCountryCodeList = smsCountryCodeList;
    }

    public List<SmsCountryCode> getSMSCountryCodeList(){
      return mSMSCountryCodeList;
    }
    
    public void setLocale(String locale){
      mLocale = locale;
    }
    
    public String getLocale(){
      return mLocale;
    }
}
