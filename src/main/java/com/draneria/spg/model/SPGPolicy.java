/*
 * Holds one hotel policy, read from the service's JSON or a database row, and writes it back as
 * ContentValues or InsertHelper bindings. JSON keys and database columns are named differently:
 * typeName fills the detail stored as codeDetail, name is stored as codeName, code as policy_code,
 * and expiresDate as expireDate.
 */
package com.draneria.spg.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGPolicy {
    private String mHotelCode;
    private String mCode;
    private String mDesc;
    private String mDetail;
    private String mName;
    private String mEffective;
    private String mExpires;

    public static final int CODE_MANDATORY_FEE = 12;

    /**
     * Leaves every field null, so values must be filled in through the setters.
     */
    public SPGPolicy() {
        // Empty Defaults
    }

    private static final String JSON_CODE = "code";
    private static final String JSON_DETAIL = "typeName";
    private static final String JSON_DESC = "description";
    private static final String JSON_NAME = "name";
    private static final String JSON_EFFECTIVE = "effectiveDate";
    private static final String JSON_EXPIRES = "expiresDate";

    /**
     * Each key is copied only when present, so absent keys leave their fields null; the hotel code
     * comes from the argument, not the item.
     */
    public SPGPolicy(JSONObject item, String hotelCode) throws JSONException {
        mHotelCode = hotelCode;

        if (item.has(JSON_CODE)) {
            setCode(item.getString(JSON_CODE));
        }
        if (item.has(JSON_DESC)) {
            setDesc(item.getString(JSON_DESC));
        }
        if (item.has(JSON_DETAIL)) {
            setDetail(item.getString(JSON_DETAIL));
        }
        if (item.has(JSON_NAME)) {
            setName(item.getString(JSON_NAME));
        }
        if (item.has(JSON_EFFECTIVE)) {
            setEffective(item.getString(JSON_EFFECTIVE));
        }
        if (item.has(JSON_EXPIRES)) {
            setExpires(item.getString(JSON_EXPIRES));
        }
    }

    /**
     * Reads the same seven columns that getValues and bindValues write; each one must be in the
     * cursor's projection.
     */
    public SPGPolicy(Cursor item) {
        setHotelCode(item.getString(item.getColumnIndex("FK_prop_hotelCode")));
        setCode(item.getString(item.getColumnIndex("policy_code")));
        setDesc(item.getString(item.getColumnIndex("description")));
        setDetail(item.getString(item.getColumnIndex("codeDetail")));
        setName(item.getString(item.getColumnIndex("codeName")));
        setEffective(item.getString(item.getColumnIndex("effectiveDate")));
        setExpires(item.getString(item.getColumnIndex("expireDate")));
    }

    /**
     * These column names must stay in step with the Cursor constructor; for example, the JSON
     * expiresDate value is kept in expireDate.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put("FK_prop_hotelCode", getHotelCode());
        values.put("policy_code", getCode());
        values.put("codeDetail", getDetail());
        values.put("codeName", getName());
        values.put("description", getDesc());

        values.put("effectiveDate", getEffective());
        values.put("expireDate", getExpires());

        return values;
    }

    /**
     * Binds the same seven columns as getValues into the helper's current row; the helper must be
     * prepared for an insert before these binds and executed after them.
     */
    public void bindValues(DatabaseUtils.InsertHelper helper) {
        helper.bind(helper.getColumnIndex("FK_prop_hotelCode"), getHotelCode());
        helper.bind(helper.getColumnIndex("policy_code"), getCode());
        helper.bind(helper.getColumnIndex("codeDetail"), getDetail());
        helper.bind(helper.getColumnIndex("codeName"), getName());
        helper.bind(helper.getColumnIndex("description"), getDesc());
        helper.bind(helper.getColumnIndex("effectiveDate"), getEffective());
        helper.bind(helper.getColumnIndex("expireDate"), getExpires());
    }

    public String getHotelCode() {
        return mHotelCode;
    }

    public void setHotelCode(String HotelCode) {
        mHotelCode = HotelCode;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String Code) {
        mCode = Code;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String Desc) {
        mDesc = Desc;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String Detail) {
        mDetail = Detail;
    }

    public String getName() {
        return mName;
    }

    public void setName(String Name) {
        mName = Name;
    }

    public String getEffective() {
        return mEffective;
    }

    public void setEffective(String Effective) {
        mEffective = Effective;
    }

    public String getExpires() {
        return mExpires;
    }

    public void setExpires(String Expires) {
        mExpires = Expires;
    }



}
