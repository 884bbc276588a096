/*
 * Holds one country entry of an SMS country list read from JSON, and turns a response holding a
 * "countries" array into a list of such entries. The static parseJSON walks that array and builds
 * each entry through the constructor. The constructor fills the fields via loadDataFromJSON and
 * tags every entry with the same locale string. Missing or JSON-null keys become null strings or a
 * false flag rather than errors, and toString prints only the fields that are set.
 */
package com.draneria.spg.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a single SMS country code belonging to an SMS country list
 */
public class SmsCountryCode {

    private static final Logger log = LoggerFactory.getLogger(SmsCountryCode.class);

    /**
     * Keys read from each country object; JSON_COUNTRIES is the array key that parseJSON looks up
     * on the enclosing response, not on an entry.
     */
    private static final String JSON_COUNTRY_CODE = "countryCode";
    private static final String JSON_SMS_IND = "smsInd";
    private static final String JSON_ISO_3_COUNTRY_CODE = "iso3CountryCode";
    private static final String JSON_ISO_COUNTRY_ID = "isoCountryId";
    private static final String JSON_COUNTRY_NAME = "countryName";
    private static final String JSON_COUNTRIES = "countries";

    /**
     * Stays null unless loadDataFromJSON gets a non-empty locale; it is never read from the JSON
     * itself.
     */
    private String mLocale;
    private String mCountryCode;
    private String mCountryName;
    private String mIso3CountryCode;
    private String mIsoCountryId;
    private boolean mSmsInd;

    /**
     * Constructor
     * 
     * @param object
     *            JSONObject
     * @param locale
     *            Locale
     * @throws org.json.JSONException
     */
    public SmsCountryCode(JSONObject object, String locale) throws JSONException {
        loadDataFromJSON(object, locale);
    }

    /**
     * Parses a single country entry
     *
     * @param response
     * @throws org.json.JSONException
     */
    protected void loadDataFromJSON(JSONObject response, String locale) throws JSONException {

        // isNull is true both for an absent key and for JSON null, so either case stores null
        // instead of throwing; getString only runs on a value that is present.
        setCountryCode(response.isNull(JSON_COUNTRY_CODE) ? null : response.getString(JSON_COUNTRY_CODE));
        setCountryName(response.isNull(JSON_COUNTRY_NAME) ? null : response.getString(JSON_COUNTRY_NAME));
        // For the ISO fields optString is used, but because isNull already ruled out absence and
        // null, it returns the present value's string form.
        setIso3CountryCode(response.isNull(JSON_ISO_3_COUNTRY_CODE) ? null : response.optString(JSON_ISO_3_COUNTRY_CODE));
        setIsoCountryId(response.isNull(JSON_ISO_COUNTRY_ID) ? null : response.optString(JSON_ISO_COUNTRY_ID));
        // An absent or null smsInd gives false, and so does a present value that optBoolean cannot
        // read as a boolean.
        setSmsInd(!response.isNull(JSON_SMS_IND) && response.optBoolean(JSON_SMS_IND));
        
        // TextUtils.isEmpty is true for null and for a zero-length string, so in either case
        // mLocale keeps its previous value instead of being overwritten.
        if(!TextUtils.isEmpty(locale)){
            setLocale(locale);
        }

    }

    /**
     * Parse response JSON to get SmsCountryCode list
     *
     * @param response JSONObject
     * @param locale Locale String
     * @return List of SmsCountryCode
     * @throws JSONException
     */
    public static List<SmsCountryCode> parseJSON(JSONObject response, String locale) throws JSONException{

        List<SmsCountryCode> smsCountryCodeList = new ArrayList<SmsCountryCode>();

        // Three outcomes: a null response returns null, a response without "countries" returns an
        // empty list, and otherwise there is one entry per array element, in array order.
        if(response == null){
            smsCountryCodeList = null;
        }else if (response.has(JSON_COUNTRIES)) {

            JSONArray countriesArray = response.getJSONArray(JSON_COUNTRIES);
              
            for (int i=0; i < countriesArray.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // parse, so no partial list comes back.
                smsCountryCodeList.add(new SmsCountryCode(countriesArray.getJSONObject(i), locale));
            }

        }
        return smsCountryCodeList;
    }

    @Override
    public String toString(){

        // Each set field adds one "name: value" line and null fields are skipped, but smsInd is
        // always printed; for example, countryCode "1" with everything else unset yields
        // "countryCode: 1\nsmsInd: false\n".
        StringBuilder builder = new StringBuilder();
        
        if(getLocale() != null){
            builder.append("locale: " + getLocale() + "\n");
        }
        if(getCountryCode() != null){
            builder.append("countryCode: " + getCountryCode() + "\n");
        }
        if(getCountryName() != null){
            builder.append("countryName: " + getCountryName() + "\n");
        }
        if(getIso3CountryCode() != null){
            builder.append("iso3CountryCode: " + getIso3CountryCode() + "\n");
        }
        if(getIsoCountryId() != null){
            builder.append("isoCountryId: " + getIsoCountryId() + "\n");
        }
        builder.append("smsInd: " + isSmsInd() + "\n");

        return builder.toString();
    }

    // ------------------------------
    // Getters and Setters
    // ------------------------------ 
    
    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String mLocale) {
        this.mLocale = mLocale;
    }
    
    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }
    
    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String mCountryName) {
        this.mCountryName = mCountryName;
    }   
    
    public String getIso3CountryCode() {
        return mIso3CountryCode;
    }

    public void setIso3CountryCode(String mIso3CountryCode) {
        this.mIso3CountryCode = mIso3CountryCode;
    }
    
    public String getIsoCountryId() {
        return mIsoCountryId;
    }

    public void setIsoCountryId(String mIsoCountryId) {
        this.mIsoCountryId = mIsoCountryId;
    }

    public boolean isSmsInd() {
        return mSmsInd;
    }

    public void setSmsInd(boolean mSmsInd) {
        this.mSmsInd = mSmsInd;
    }

}
