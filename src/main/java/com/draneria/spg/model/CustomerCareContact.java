/*
 * Models one customer care phone contact read from a JSON object, and turns the "contact" array of
 * a wrapper object into a list of them. parseJSON creates one instance per array element, and each
 * constructor fills its fields through loadDataFromJSON, applying fixed defaults to missing or
 * null values. The optional locale is not in the JSON; the caller supplies it and it is copied
 * onto every contact in the list.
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

public class CustomerCareContact
{
    private final static Logger log = LoggerFactory.getLogger( CustomerCareContact.class );

    /**
     * Set only when a non-empty locale is passed in; otherwise it stays null.
     */
    private String mLocale;
    private String mBrand;
    private String mType;
    private String mCountryCode;
    private String mRegionName;
    private String mPhoneNumber;
    private String mStageTwoPhone;
    private boolean isIDD;
    private boolean mIsTollFree;
    /**
     * Defaults to Integer.MAX_VALUE when absent, so an unranked contact compares greater than any
     * ranked one.
     */
    private int mRank;

    //JSON returned fields
    public static final String JSON_CONTACT = "contact";
    public static final String JSON_BRAND = "brand";
    public static final String JSON_TYPE = "type";
    public static final String JSON_COUNTRY_CODE = "countryCode";
    public static final String JSON_REGION_NAME = "regionName";
    public static final String JSON_PHONE_NUMBER = "phoneNumber";
    public static final String JSON_STAGE_TWO_PHONE = "stageTwoPhone";
    public static final String JSON_IS_IDD = "isIDD";
    public static final String JSON_IS_TOLL_FREE = "isTollFree";
    public static final String JSON_RANK = "rank";


    /**
     * Throws JSONException if a present field cannot be read as a string, so the contact is never
     * partly built.
     */
    public CustomerCareContact(JSONObject jsonObject, String locale) throws JSONException
    {
        loadDataFromJSON(jsonObject, locale);
    }

    /** Loads all data from JSON object
     * @param jObject
     * @throws JSONException*/
    protected void loadDataFromJSON(JSONObject jObject, String locale) throws JSONException
    {
        // isNull is true both for a missing key and for an explicit JSON null, so both cases store
        // null.
        setBrand(jObject.isNull(JSON_BRAND) ? null : jObject.getString(JSON_BRAND));
        setType(jObject.isNull(JSON_TYPE) ? null : jObject.getString(JSON_TYPE));
        setCountryCode(jObject.isNull(JSON_COUNTRY_CODE) ? null : jObject.getString(JSON_COUNTRY_CODE));
        setRegionName(jObject.isNull(JSON_REGION_NAME) ? null : jObject.getString(JSON_REGION_NAME));
        setPhoneNumber(jObject.isNull(JSON_PHONE_NUMBER) ? null: jObject.getString(JSON_PHONE_NUMBER));
        setStageTwoPhone(jObject.isNull(JSON_STAGE_TWO_PHONE) ? null: jObject.getString(JSON_STAGE_TWO_PHONE));
        // optBoolean also accepts the strings "true" and "false" and falls back to false for
        // anything else.
        setIsIDD(jObject.isNull(JSON_IS_IDD) ? false : jObject.optBoolean(JSON_IS_IDD));
        setIsTollFree(jObject.isNull(JSON_IS_TOLL_FREE) ? false : jObject.optBoolean(JSON_IS_TOLL_FREE));
        // A present but non-numeric rank gives 0 from optInt, not MAX_VALUE, so it would rank
        // ahead of every real rank.
        setRank(jObject.isNull(JSON_RANK) ? Integer.MAX_VALUE : jObject.optInt(JSON_RANK));

        if( !TextUtils.isEmpty(locale) ) setLocale(locale);
    }

    /** Parse contacts JSON inside another JSON object received from webservices
     * @param jObject JSON object with contact data
     * @param locale the locale that this contacts are in
     * @return List of CustomerCareContacts
     * @throws JSONException */
    public static List<CustomerCareContact> parseJSON( JSONObject jObject, String locale ) throws JSONException
    {
        List<CustomerCareContact> contacts = new ArrayList<CustomerCareContact>();

        // A null input returns null, while an object without "contact" returns an empty list;
        // callers must handle both.
        if(jObject == null) contacts = null;
        else
        {
            if(jObject.has(JSON_CONTACT))
            {
                // getJSONArray throws if "contact" is not an array, e.g. a single object.
                JSONArray contactArray = jObject.getJSONArray(JSON_CONTACT);

                for(int i = 0; i < contactArray.length();i++)
                {
                    // An element that is not an object throws and aborts the whole parse, so no
                    // partial list is returned.
                    contacts.add(new CustomerCareContact(contactArray.getJSONObject(i), locale));
                }
            }
        }
        return contacts;
    }

    public String getLocale()
    {
        return mLocale;
    }

    public void setLocale( String locale )
    {
        this.mLocale = locale;
    }

    public String getBrand()
    {
        return mBrand;
    }

    public void setBrand( String brand )
    {
        this.mBrand = brand;
    }

    public String getType()
    {
        return mType;
    }

    public void setType( String type )
    {
        this.mType = type;
    }

    public String getCountryCode()
    {
        return mCountryCode;
    }

    public void setCountryCode( String countryCode )
    {
        this.mCountryCode = countryCode;
    }

    public String getRegionName()
    {
        return mRegionName;
    }

    public void setRegionName( String regionName )
    {
        this.mRegionName = regionName;
    }

    public String getPhoneNumber()
    {
        return mPhoneNumber;
    }

    public void setPhoneNumber( String phoneNumber )
    {
        this.mPhoneNumber = phoneNumber;
    }

    public String getStageTwoPhone()
    {
        return mStageTwoPhone;
    }

    public void setStageTwoPhone( String stageTwoPhone ) { this.mStageTwoPhone = stageTwoPhone; }

    public boolean isIDD()
    {
        return isIDD;
    }

    public void setIsIDD( boolean isIDD)
    {
        this.isIDD = isIDD;
    }

    public boolean isTollFree()
    {
        return mIsTollFree;
    }

    public void setIsTollFree( boolean isTollFree )
    {
        this.mIsTollFree = isTollFree;
    }

    public int getRank()
    {
        return mRank;
    }

    public void setRank( int rank )
    {
        this.mRank = rank;
    }
}
