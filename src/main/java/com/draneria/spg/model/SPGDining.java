/*
 * Represents one restaurant of a hotel and moves it between a JSON response, a database row and
 * insert parameters. The JSON constructor fills most fields from service keys and takes the hotel
 * code from the caller. getDiningValues and bindValues write thirteen columns under the same names
 * the Cursor constructor reads, so a stored row restores every field. Column names and JSON keys
 * differ in places: shortDescription is stored as desc, cuisineType as cuisine, and onsiteInd as
 * onsiteind.
 */
package com.draneria.spg.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGDining
{
    /**
     * Empty instance whose fields start null and are filled through the setters.
     */
    public SPGDining()
    {
        
    }
    
    /**
     * Reads the cursor's current row, so the cursor must already be on a row and expose every
     * listed column.
     */
    public SPGDining(Cursor item)
    {
        setName(item.getString(item.getColumnIndex("name")));
        setHotelCode(item.getString(item.getColumnIndex("FK_prop_hotelCode")));
        setShortDesc(item.getString(item.getColumnIndex("desc")));
        setOnsite(item.getString(item.getColumnIndex("onsiteind")));
        setCuisine(item.getString(item.getColumnIndex("cuisine")));
        setAtmosphere(item.getString(item.getColumnIndex("atmosphere")));
        setSetting(item.getString(item.getColumnIndex("setting")));
        setChef(item.getString(item.getColumnIndex("chef")));
        setParking(item.getString(item.getColumnIndex("parking")));
        setDressCode(item.getString(item.getColumnIndex("dressCode")));
        setHours(item.getString(item.getColumnIndex("hours")));
        setPhone(item.getString(item.getColumnIndex("phone")));
        setThumbnail(item.getString(item.getColumnIndex("thumbnail")));
    }
    
    /**
     * Puts every column even when its value is null, so an update with these values also writes
     * null into those columns.
     */
    public ContentValues getDiningValues()
    {
        ContentValues cv = new ContentValues();
        cv.put("FK_prop_hotelCode", getHotelCode());
        cv.put("name", getName());
        cv.put("desc", getShortDesc());
        cv.put("atmosphere", getAtmosphere());
        cv.put("cuisine", getCuisine());
        cv.put("onsiteind", getOnsite());
        cv.put("setting", getSetting());
        cv.put("chef", getChef());
        cv.put("parking", getParking());
        cv.put("dressCode", getDressCode());
        cv.put("hours", getHours());
        cv.put("phone", getPhone());
        cv.put("thumbnail", getThumbnail());
        return cv;
    }
    
    /**
     * Binds the same thirteen columns as getDiningValues into the helper's pending row; the caller
     * prepares and runs the insert. Column indices are looked up again on each call.
     */
    public void bindValues(DatabaseUtils.InsertHelper ih)
    {
        ih.bind(ih.getColumnIndex("FK_prop_hotelCode"), getHotelCode());
        ih.bind(ih.getColumnIndex("name"), getName());
        ih.bind(ih.getColumnIndex("desc"), getShortDesc());
        ih.bind(ih.getColumnIndex("atmosphere"), getAtmosphere());
        ih.bind(ih.getColumnIndex("cuisine"), getCuisine());
        ih.bind(ih.getColumnIndex("onsiteind"), getOnsite());
        ih.bind(ih.getColumnIndex("setting"), getSetting());
        ih.bind(ih.getColumnIndex("chef"), getChef());
        ih.bind(ih.getColumnIndex("parking"), getParking());
        ih.bind(ih.getColumnIndex("dressCode"), getDressCode());
        ih.bind(ih.getColumnIndex("hours"), getHours());
        ih.bind(ih.getColumnIndex("phone"), getPhone());
        ih.bind(ih.getColumnIndex("thumbnail"), getThumbnail());
    }
    
    /**
     * Phone and thumbnail are never set from JSON, so a dining built here stores null in those
     * columns. Keys that are absent leave their fields null.
     */
    public SPGDining(JSONObject p, String hotelcode) throws JSONException
    {
        setHotelCode(hotelcode);
        if (p.has(JSON_NAME))
        {
            setName(p.getString(JSON_NAME));
        }
        if (p.has(JSON_ATMOSPHERE))
        {
            setAtmosphere(p.getString(JSON_ATMOSPHERE));
        }
        if (p.has(JSON_SHORT_DESC))
        {
            setShortDesc(p.getString(JSON_SHORT_DESC));
        }
        if (p.has(JSON_CUISINE))
        {
            setCuisine(p.getString(JSON_CUISINE));
        }
        if (p.has(JSON_ONSITE))
        {
            setOnsite(p.getString(JSON_ONSITE));
        }
        if (p.has(JSON_SETTING))
        {
            setSetting(p.getString(JSON_SETTING));
        }
        if (p.has(JSON_CHEF))
        {
            setChef(p.getString(JSON_CHEF));
        }
        if (p.has(JSON_PARKING))
        {
            setParking(p.getString(JSON_PARKING));
        }
        if (p.has(JSON_DRESS_CODE))
        {
            setDressCode(p.getString(JSON_DRESS_CODE));
        }
        // Hours come from the nested operationTimes.description text. An operationTimes value that
        // is not a JSON object makes getJSONObject throw JSONException, and the constructor fails.
        if (p.has(JSON_HOURS))
        {
            JSONObject hoursJSON = p.getJSONObject(JSON_HOURS);
            if (hoursJSON.has(JSON_HOURS_DESC))
            {
                setHours(hoursJSON.getString(JSON_HOURS_DESC));
            }
        }
    }
    
    /**
     * Service key names; several differ from the database column names used by the Cursor
     * constructor and the two write methods.
     */
    public static final String JSON_NAME = "name";
    public static final String JSON_ATMOSPHERE = "atmosphere";
    public static final String JSON_SHORT_DESC = "shortDescription";
    public static final String JSON_CUISINE = "cuisineType";
    public static final String JSON_ONSITE = "onsiteInd";
    public static final String JSON_SETTING = "setting";
    public static final String JSON_CHEF = "chef";
    public static final String JSON_PARKING = "parking";
    public static final String JSON_DRESS_CODE = "dressCode";
    public static final String JSON_HOURS = "operationTimes";
    public static final String JSON_HOURS_DESC = "description";
    
    /**
     * Not read from JSON; the JSON constructor takes it from its hotelcode argument, and it is
     * stored in the FK_prop_hotelCode column.
     */
    private String mHotelCode;
    private String mName;
    private String mAtmosphere;
    private String mShortDesc;
    private String mCuisine;
    private String mOnsite;
    private String mSetting;
    private String mChef;
    private String mParking;
    private String mDressCode;
    /**
     * Holds only the operationTimes description text, not structured opening times.
     */
    private String mHours;
    private String mPhone;
    private String mThumbnail;

    public String getHotelCode() {
        return mHotelCode;
    }

    public void setHotelCode(String mHotelCode) {
        this.mHotelCode = mHotelCode;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }
    
    public String getOnsite()
    {
        return mOnsite;
    }
    
    public void setOnsite(String mOnsite)
    {
        this.mOnsite = mOnsite;
    }

    public String getCuisine() {
        return mCuisine;
    }

    public void setCuisine(String mCuisine) {
        this.mCuisine = mCuisine;
    }

    public String getAtmosphere() {
        return mAtmosphere;
    }

    public void setAtmosphere(String mAtmosphere) {
        this.mAtmosphere = mAtmosphere;
    }

    public String getSetting()
    {
        return mSetting;
    }

    public void setSetting(String setting)
    {
        this.mSetting = setting;
    }

    public String getShortDesc() {
        return mShortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.mShortDesc = shortDesc;
    }

    public String getChef()
    {
        return mChef;
    }

    public void setChef(String mChef)
    {
        this.mChef = mChef;
    }

    public String getParking()
    {
        return mParking;
    }

    public void setParking(String parking)
    {
        this.mParking = parking;
    }

    public String getThumbnail()
    {
        return mThumbnail;
    }

    public void setThumbnail(String mThumbnail)
    {
        this.mThumbnail = mThumbnail;
    }

    public String getDressCode()
    {
        return mDressCode;
    }

    public void setDressCode(String mDressCode)
    {
        this.mDressCode = mDressCode;
    }

    public String getHours()
    {
        return mHours;
    }

    public void setHours(String mHours)
    {
        this.mHours = mHours;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }
}
