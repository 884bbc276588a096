/*
 * Holds one hotel message, parsed from the service's JSON or read from a database row, and writes
 * it back as ContentValues or InsertHelper bindings. Its kind is folded from two flags into a
 * single int type, and the database stores and returns that int directly. Instances sort by their
 * display-from string.
 */
package com.draneria.spg.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGMessage implements Comparable<SPGMessage> {
    /**
     * Values stored in the type column; the crisis value outranks the special one when both apply.
     */
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_SPECIAL = 1;
    public static final int TYPE_CRISITUNITY = 2;

    private String mHotelCode;
    private String mName;
    private String mDesc;
    private String mDisplayFrom;
    private String mDisplayTo;
    private String mStart;
    private String mEnd;
    private int mType;
    private boolean mBrand;

    private final static String JSON_DESC = "shortDescription";
    private final static String JSON_NAME = "areaText";
    private final static String JSON_DISPLAY_FROM = "displayFrom";
    private final static String JSON_DISPLAY_TO = "displayTo";
    private final static String JSON_START = "start";
    private final static String JSON_END = "end";
    private final static String JSON_CRISIS = "crisisInd";
    private final static String JSON_BRAND = "brandInd";

    /**
     * Text fields are copied only when present. The special flag comes from the caller and the
     * crisis flag from the item; brand stays false when brandInd is absent.
     */
    public SPGMessage(JSONObject item, String hotelCode, boolean special)
            throws  JSONException {
        mHotelCode = hotelCode;

        if (item.has(JSON_DESC)) {
            setDesc(item.getString(JSON_DESC));
        }
        if (item.has(JSON_NAME)) {
            setName(item.getString(JSON_NAME));
        }
        if (item.has(JSON_DISPLAY_FROM)) {
            setDisplayFrom(item.getString(JSON_DISPLAY_FROM));
        }
        if (item.has(JSON_DISPLAY_TO)) {
            setDisplayTo(item.getString(JSON_DISPLAY_TO));
        }
        if (item.has(JSON_START)) {
            setStart(item.getString(JSON_START));
        }
        if (item.has(JSON_END)) {
            setEnd(item.getString(JSON_END));
        }
        // A missing crisisInd counts as false, so such an item is typed only from the special
        // argument.
        boolean crisis = false;
        if (item.has(JSON_CRISIS)) {
            crisis = item.getBoolean(JSON_CRISIS);
        }
        setType(special, crisis);

        if (item.has(JSON_BRAND)) {
            setBrand(item.getBoolean(JSON_BRAND));
        }
    }

    /**
     * Picks the type by priority: crisis, then special, then plain message. Example: special true
     * and crisis true give 2, special true and crisis false give 1, and both false give 0.
     */
    private void setType(boolean secial, boolean crisis) {
        if (crisis) {
            mType = TYPE_CRISITUNITY;
        } else if (secial) {
            mType = TYPE_SPECIAL;
        } else {
            mType = TYPE_MESSAGE;
        }

    }

    /**
     * The brand column that getValues writes is not read back here, so a message loaded from the
     * database always has brand false.
     */
    public SPGMessage(Cursor item) {
        setHotelCode(item.getString(item.getColumnIndex("FK_prop_hotelCode")));
        setDesc(item.getString(item.getColumnIndex("description")));
        setName(item.getString(item.getColumnIndex("name")));
        setDisplayFrom(item.getString(item.getColumnIndex("displayFrom")));
        setDisplayTo(item.getString(item.getColumnIndex("displayTo")));
        setStart(item.getString(item.getColumnIndex("start")));
        setEnd(item.getString(item.getColumnIndex("end")));

        setType(item.getInt(item.getColumnIndex("type")));
    }

    /**
     * Stores the value read from the column as it is, with no range check.
     */
    private void setType(int type) {
        mType = type;
    }

    /**
     * Brand goes in as a boolean and type as the int code; the other keys match the columns the
     * Cursor constructor reads.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put("FK_prop_hotelCode", getHotelCode());
        values.put("name", getName());
        values.put("description", getDesc());
        values.put("displayFrom", getDisplayFrom());
        values.put("displayTo", getDisplayTo());

        values.put("start", getStart());
        values.put("end", getEnd());
        values.put("brand", getBrand());
        values.put("type", getType());

        return values;
    }

    public void bindValues(DatabaseUtils.InsertHelper helper) {
        helper.bind(helper.getColumnIndex("FK_prop_hotelCode"), getHotelCode());
        helper.bind(helper.getColumnIndex("name"), getName());
        helper.bind(helper.getColumnIndex("description"), getDesc());
        helper.bind(helper.getColumnIndex("displayFrom"), getDisplayFrom());
        helper.bind(helper.getColumnIndex("displayTo"), getDisplayTo());

        helper.bind(helper.getColumnIndex("start"), getStart());
        helper.bind(helper.getColumnIndex("end"), getEnd());
        helper.bind(helper.getColumnIndex("brand"), getBrand());
        helper.bind(helper.getColumnIndex("type"), getType());
    }

    public String getHotelCode() {
        return mHotelCode;
    }

    public void setHotelCode(String hotelCode) {
        mHotelCode = hotelCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String Desc) {
        mDesc = Desc;
    }

    public String getName() {
        return mName;
    }

    public void setName(String Name) {
        mName = Name;
    }

    public String getDisplayFrom() {
        return mDisplayFrom;
    }

    public void setDisplayFrom(String DisplayFrom) {
        mDisplayFrom = DisplayFrom;
    }

    public String getDisplayTo() {
        return mDisplayTo;
    }

    public void setDisplayTo(String DisplayTo) {
        mDisplayTo = DisplayTo;
    }

    public String getStart() {
        return mStart;
    }

    public void setStart(String Start) {
        mStart = Start;
    }

    public String getEnd() {
        return mEnd;
    }

    public void setEnd(String End) {
        mEnd = End;
    }

    public int getType() {
        return mType;
    }

    public boolean getBrand() {
        return mBrand;
    }

    public void setBrand(boolean brand) {
        mBrand = brand;
    }

    /**
     * Orders by comparing display-from strings lexicographically, which follows time order only
     * when every value shares one fixed-width format with the most significant part first. If
     * either value is empty or null, or the other message is null, it returns 0, so such messages
     * compare equal to every other message.
     */
    @Override
    public int compareTo(SPGMessage message) {
        if (TextUtils.isEmpty(getDisplayFrom())
                || null == message
                || TextUtils.isEmpty(message.getDisplayFrom())
                ) {
            return 0;
        }
        return getDisplayFrom().compareTo(message.getDisplayFrom());
    }
}
