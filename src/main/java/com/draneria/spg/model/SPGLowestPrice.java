/*
 * Holds the lowest quoted rate for one hotel, stamped with the time it was read. It converts
 * between a JSON rate object, a database row and an Android Parcel. readFromJSON fills it from the
 * feed and records the current time in mDate. The Cursor constructor, getValues and bindValues use
 * matching column names, and the parcel methods write and read the seven fields in one fixed
 * order.
 */
package com.draneria.spg.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGLowestPrice implements Parcelable{

    // For parceling
    
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the private Parcel constructor exactly, because a Parcel is read
        // back by position. Reordering either side shifts every later value.
        dest.writeString(mHotelCode);
        dest.writeLong(mDate);
        dest.writeString(mRatePref);
        dest.writeString(mRatePlanCode);
        dest.writeString(mRoomTypeCode);
        dest.writeString(mCurrencyCode);
        dest.writeInt(mBeforeTaxAmount);
    }
    
    /**
     * Android's Parcelable mechanism looks up this static field by name to rebuild single
     * instances and arrays.
     */
    public static final Parcelable.Creator<SPGLowestPrice> CREATOR = new Parcelable.Creator<SPGLowestPrice>() {
        @Override
        public SPGLowestPrice createFromParcel(Parcel in) {
            return new SPGLowestPrice(in);
        }

        @Override
        public SPGLowestPrice[] newArray(int size) {
            return new SPGLowestPrice[size];
        }
    };

    private SPGLowestPrice(Parcel in) {
        mHotelCode = in.readString();
        mDate = in.readLong();
        mRatePref = in.readString();
        mRatePlanCode = in.readString();
        mRoomTypeCode = in.readString();
        mCurrencyCode = in.readString();
        mBeforeTaxAmount = in.readInt();
    }
    
    private static final String JSON_RATE_PREF = "ratePref";
    private static final String JSON_RATE_PLAN_CODE = "ratePlanCode";
    private static final String JSON_ROOM_TYPE_CODE = "roomTypeCode";
    private static final String JSON_CURRENCY_CODE = "currencyCode";
    private static final String JSON_AMOUNT = "amountBeforeTax";
    
    private String mHotelCode;
    private long mDate;
    private String mRatePref;
    private String mRatePlanCode;
    private String mRoomTypeCode;
    private String mCurrencyCode;
    private int mBeforeTaxAmount;
    
    public SPGLowestPrice() {
        
    }
    
    public SPGLowestPrice(JSONObject json, String hotelCode) throws JSONException {
        this();
        readFromJSON(json, hotelCode);
    }
    
    /**
     * Can refill an existing object. The hotel code and timestamp are always replaced, but keys
     * missing from json leave the other fields at their previous values.
     */
    public void readFromJSON(JSONObject json, String hotelCode) throws JSONException {
        mHotelCode = hotelCode;
        // Records when the quote was read, in milliseconds since the epoch, not a stay date.
        mDate = System.currentTimeMillis();
        if (json.has(JSON_RATE_PREF)) {
            setRatePref(json.getString(JSON_RATE_PREF));
        }
        if (json.has(JSON_RATE_PLAN_CODE)) {
            setRatePlanCode(json.getString(JSON_RATE_PLAN_CODE));
        }
        if (json.has(JSON_ROOM_TYPE_CODE)) {
            setRoomTypeCode(json.getString(JSON_ROOM_TYPE_CODE));
        }
        if (json.has(JSON_CURRENCY_CODE)) {
            setCurrencyCode(json.getString(JSON_CURRENCY_CODE));
        }
        if (json.has(JSON_AMOUNT)) {
            // The double is narrowed to float and then rounded to a whole unit, so 189.5 becomes
            // 190 and 189.49 becomes 189.
            setBeforeTaxAmount((float) json.getDouble(JSON_AMOUNT));
        }
        
        
    }

    /**
     * The cursor must already sit on a row, and each named column must exist in its projection.
     */
    public SPGLowestPrice(Cursor c) {
        setHotelCode(c.getString(c.getColumnIndex("FK_prop_hotelCode")));
        setDate(c.getLong(c.getColumnIndex("date")));
        setRatePref(c.getString(c.getColumnIndex("ratePref")));
        setRatePlanCode(c.getString(c.getColumnIndex("ratePlanCode")));
        setRoomTypeCode(c.getString(c.getColumnIndex("roomTypeCode")));
        setCurrencyCode(c.getString(c.getColumnIndex("currencyCode")));
        // The stored int is widened to float here and rounded straight back by the setter.
        setBeforeTaxAmount(c.getInt(c.getColumnIndex("amountBeforeTax")));
    }
    
    public ContentValues getValues() {
        ContentValues cv = new ContentValues();
        cv.put("FK_prop_hotelCode", getHotelCode());
        cv.put("date", getDate());
        cv.put("ratePref", getRatePref());
        cv.put("ratePlanCode", getRatePlanCode());
        cv.put("roomTypeCode", getRoomTypeCode());
        cv.put("currencyCode", getCurrencyCode());
        cv.put("amountBeforeTax", getBeforeTaxAmount());
        return cv;
    }
    
    /**
     * Binds the same seven columns as getValues. The caller must prepare the InsertHelper before
     * this and execute it after.
     */
    public void bindValues(DatabaseUtils.InsertHelper ih) {
        ih.bind(ih.getColumnIndex("FK_prop_hotelCode"), getHotelCode());
        ih.bind(ih.getColumnIndex("date"), getDate());
        ih.bind(ih.getColumnIndex("ratePref"), getRatePref());
        ih.bind(ih.getColumnIndex("ratePlanCode"), getRatePlanCode());
        ih.bind(ih.getColumnIndex("roomTypeCode"), getRoomTypeCode());
        ih.bind(ih.getColumnIndex("currencyCode"), getCurrencyCode());
        ih.bind(ih.getColumnIndex("amountBeforeTax"), getBeforeTaxAmount());
    }

    public String getHotelCode() {
        return mHotelCode;
    }

    public void setHotelCode(String hotelCode) {
        mHotelCode = hotelCode;
    }
    
    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public String getRatePlanCode() {
        return mRatePlanCode;
    }

    public void setRatePlanCode(String ratePlanCode) {
        mRatePlanCode = ratePlanCode;
    }

    public String getRoomTypeCode() {
        return mRoomTypeCode;
    }

    public void setRoomTypeCode(String roomTypeCode) {
        mRoomTypeCode = roomTypeCode;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public int getBeforeTaxAmount() {
        return mBeforeTaxAmount;
    }

    /**
     * Math.round on a float rounds halves upward: 2.5 gives 3 and -0.5 gives 0.
     */
    public void setBeforeTaxAmount(float beforeTaxAmount) {
        mBeforeTaxAmount = Math.round(beforeTaxAmount);
    }

    public String getRatePref() {
        return mRatePref;
    }

    public void setRatePref(String ratePref) {
        mRatePref = ratePref;
    }

    
}
