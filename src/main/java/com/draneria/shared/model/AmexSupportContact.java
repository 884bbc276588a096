/*
 * Builds support-contact entries from JSON: affiliation, country, region, phone number and an
 * optional locale. parseJSON takes a parent object, reads its contact array and creates one
 * instance per element. loadDataFromJSON fills each instance, and every instance gets the same
 * locale. Parse errors are not caught here; they reach the caller as JSONException.
 */
package com.draneria.shared.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmexSupportContact {

    private static final Logger log = LoggerFactory.getLogger(AmexSupportContact.class);

    public static final String JSON_AMEX_CONTACT = "amexContact";
    public static final String JSON_AFFILIATION_NAME = "affiliationName";
    public static final String JSON_COUNTRY_NAME = "countryName";
    public static final String JSON_REGION_NAME = "regionName";
    public static final String JSON_PHONE_NUMBER = "phoneNumber";

    private String mLocale;
    private String mAffiliationName;
    private String mCountryName;
    private String mRegionName;
    private String mPhoneNumber;

    public AmexSupportContact(final JSONObject obj, final String locale)throws JSONException {
        super();
        loadDataFromJSON(obj, locale);
    }

    public static List<AmexSupportContact> parseJSON(final JSONObject obj, final String locale) throws JSONException {
        // There are three outcomes. Null input gives null, and an object without the contact key
        // gives an empty list. Otherwise the result has one contact per array element, in array
        // order.
        List<AmexSupportContact> amexContact = null;

        if (obj == null) {
            amexContact = null;
        } else {
            amexContact = new ArrayList<>();
            if (obj.has(JSON_AMEX_CONTACT)) {
                // Throws if the key holds something other than an array. getJSONObject below also
                // throws for any element that is not an object, so one bad element fails the whole
                // call.
                JSONArray jsonArrayAmexSupport = obj.getJSONArray(JSON_AMEX_CONTACT);
                for (int i = 0; i < jsonArrayAmexSupport.length(); i++) {
                    amexContact.add(new AmexSupportContact(jsonArrayAmexSupport.getJSONObject(i), locale));
                }
            }
        }
        return amexContact;
    }

    public String getAffiliationName() {
        return mAffiliationName;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public String getLocale(){
        return mLocale;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getRegionName() {
        return mRegionName;
    }

    protected void loadDataFromJSON(final JSONObject json, final String locale) throws JSONException {
        // isNull is true both for a missing key and for an explicit JSON null. Either case leaves
        // the field null instead of throwing.
        setAffiliationName(json.isNull(JSON_AFFILIATION_NAME) ? null : json.getString(JSON_AFFILIATION_NAME));
        setCountryName(json.isNull(JSON_COUNTRY_NAME) ? null : json.getString(JSON_COUNTRY_NAME));
        setRegionName(json.isNull(JSON_REGION_NAME) ? null : json.getString(JSON_REGION_NAME));
        setPhoneNumber(json.isNull(JSON_PHONE_NUMBER) ? null : json.getString(JSON_PHONE_NUMBER));
        // A null or empty locale is not stored, so getLocale returns null.
        if (!TextUtils.isEmpty(locale)) {
            setLocale(locale);
        }
    }

    public void setAffiliationName(String affiliationName) {
        this.mAffiliationName = affiliationName;
    }

    public void setCountryName(String countryName) {
        this.mCountryName = countryName;
    }

    public void setLocale(final String locale) {
        this.mLocale = locale;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public void setRegionName(String regionName) {
        this.mRegionName = regionName;
    }

}
