/*
 * Holds one media item attached to a hotel record and converts it between four forms: a Parcel, a
 * JSON item from the service, a database Cursor row, and ContentValues or InsertHelper bindings
 * for writing back. The JSON path flattens a list of size-coded detail entries into separate URL
 * fields, one per size, with a main URL as the fallback. The Parcel constructor and writeToParcel
 * must keep the same field order. The Cursor constructor, getValues and bindValues share one set
 * of column names, so a row written by either writer reads back into the same fields.
 */
package com.draneria.spg.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGMedia implements Parcelable {
    public static final String TYPE_IMAGE = "Image";
    public static final String TYPE_DOC = "Doc";

    private static final String FORMAT_DOC = "Doc";
    public static final String FORMAT_PDF = "PDF";

    /**
     * Size codes are matched without regard to case in setKeyedURL; PASS is matched as a
     * substring, the others as whole codes, and any other code falls through to the main URL.
     */
    private static final String SIZE_SMALL = "SS";
    private static final String SIZE_MEDIUM = "M";
    private static final String SIZE_SQUARE = "SQ";
    private static final String SIZE_BORDER = "UB";
    private static final String SIZE_SD = "SD";
    private static final String SIZE_TINY = "TN";
    private static final String SIZE_PASS = "PASS";

    private String mHotelCode;
    private String mForeignID;
    private String mID;
    private String mOwnerTable;
    private String mType;
    private String mFormat;
    private String mCaption;
    private String mURL;
    private String mSmallUrl;
    private String mMediumUrl;
    private String mTinyUrl;
    private String mSquareUrl;
    private String mBorderUrl;

    /**
     * Parcelable requires this so the framework can rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<SPGMedia> CREATOR = new Parcelable.Creator<SPGMedia>() {
        @Override
        public SPGMedia createFromParcel(Parcel source) {
            return new SPGMedia(source);
        }

        @Override
        public SPGMedia[] newArray(int size) {
            return new SPGMedia[size];
        }
    };

    /**
     * Reads the thirteen strings in exactly the order writeToParcel writes them, medium URL before
     * small; changing one side without the other shifts every later field into the wrong slot.
     */
    public SPGMedia(Parcel reader) {
        setHotelCode(reader.readString());
        setForeignID(reader.readString());
        setID(reader.readString());
        setOwnerTable(reader.readString());
        setType(reader.readString());

        setFormat(reader.readString());
        setCaption(reader.readString());
        setURL(reader.readString());
        setMediumUrl(reader.readString());
        setSmallUrl(reader.readString());

        setTinyUrl(reader.readString());
        setSquareUrl(reader.readString());
        setBorderUrl(reader.readString());
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHotelCode);
        dest.writeString(mForeignID);
        dest.writeString(mID);
        dest.writeString(mOwnerTable);
        dest.writeString(mType);

        dest.writeString(mFormat);
        dest.writeString(mCaption);
        dest.writeString(mURL);
        dest.writeString(mMediumUrl);
        dest.writeString(mSmallUrl);

        dest.writeString(mTinyUrl);
        dest.writeString(mSquareUrl);
        dest.writeString(mBorderUrl);
    }

    private final static String JSON_ID = "id";
    private final static String JSON_TYPE = "type";
    private final static String JSON_FORMAT = "format";
    private final static String JSON_CAPTION = "caption";
    private final static String JSON_MEDIA_DETAIL = "mediaDetails";
    private final static String JSON_MEDIA_DETAIL_ARRAY = "mediaDetail";
    private final static String JSON_SIZE = "sizeCode";
    private static final String JSON_URL = "url";

    /**
     * Top-level fields are set only when their keys are present, and the rest stay null; the
     * format argument goes into the owner table, while the item's own format key fills mFormat.
     */
    public SPGMedia(JSONObject item, String hotelCode, String format, String foreignID)
            throws  JSONException {
        setHotelCode(hotelCode);
        setOwnerTable(format);
        setForeignID(foreignID);

        if (item.has(JSON_ID)) {
            setID(item.getString(JSON_ID));
        }
        if (item.has(JSON_TYPE)) {
            setType(item.getString(JSON_TYPE));
        }
        // Format must be set before the detail loop below, because setKeyedURL branches on
        // getFormat() for every entry.
        if (item.has(JSON_FORMAT)) {
            setFormat(item.getString(JSON_FORMAT));
        }
        if (item.has(JSON_CAPTION)) {
            setCaption(item.getString(JSON_CAPTION));
        }
        // Expected shape: mediaDetails is an object holding a mediaDetail array of sizeCode/url
        // entries; a missing sizeCode or url becomes an empty string, never null, so setKeyedURL
        // can call string methods on it.
        if (item.has(JSON_MEDIA_DETAIL)) {
            JSONObject mediaObject = item.getJSONObject(JSON_MEDIA_DETAIL);
            if (mediaObject.has(JSON_MEDIA_DETAIL_ARRAY)) {
                JSONArray mediaArray = mediaObject.getJSONArray(JSON_MEDIA_DETAIL_ARRAY);
                for (int j = 0; j < mediaArray.length(); j++) {
                    JSONObject detailItem = mediaArray.getJSONObject(j);

                    String key = "";
                    String url = "";
                    if (detailItem.has(JSON_SIZE)) {
                        key = detailItem.getString(JSON_SIZE);
                    }
                    if (detailItem.has(JSON_URL)) {
                        url = detailItem.getString(JSON_URL);
                    }
                    setKeyedURL(getFormat(), key, url);
                }
            }
        }
    }

    /**
     * Routes one detail URL into a field by its size code. Any code containing PASS is dropped.
     * For Doc or PDF formats every remaining entry overwrites the main URL, so the last one wins.
     * Otherwise M and SD both write the medium URL, with the last one winning, and an unknown or
     * empty code sets the main URL only while it is still empty, so the first one wins. Example
     * for an image: entries SD→a, M→b, L→c, X→d give medium b and main URL c. A null format is
     * treated like an image.
     */
    private void setKeyedURL(String format, String key, String url) {
        // Upper-casing with a fixed locale keeps the PASS match independent of the device
        // language, so a code such as pass_2 is skipped as well.
        if (key.toUpperCase(Locale.US).contains(SIZE_PASS)) {
            return;
        }
        if ("Doc".equalsIgnoreCase(format)
                || FORMAT_PDF.equalsIgnoreCase(format)) {
            setURL(url);
            return;
        }
        if (key.equalsIgnoreCase(SIZE_MEDIUM)
                || key.equalsIgnoreCase(SIZE_SD)) {
            setMediumUrl(url);
        } else if (key.equalsIgnoreCase(SIZE_SMALL)) {
            setSmallUrl(url);
        } else if (key.equalsIgnoreCase(SIZE_TINY)) {
            setTinyUrl(url);
        } else if (key.equalsIgnoreCase(SIZE_SQUARE)) {
            setSquareUrl(url);
        } else if (key.equalsIgnoreCase(SIZE_BORDER)) {
            setBorderUrl(url);
        } else if (TextUtils.isEmpty(getURL())) {
            setURL(url);
        }
    }

    /**
     * Each named column must be in the cursor's projection; url_l is the column behind the main
     * URL.
     */
    public SPGMedia(Cursor item) {
        setHotelCode(item.getString(item.getColumnIndex("FK_prop_hotelCode")));
        setForeignID(item.getString(item.getColumnIndex("FK_id")));
        setID(item.getString(item.getColumnIndex("media_id")));
        setOwnerTable(item.getString(item.getColumnIndex("ownerTable")));
        setType(item.getString(item.getColumnIndex("type")));

        setFormat(item.getString(item.getColumnIndex("format")));
        setCaption(item.getString(item.getColumnIndex("caption")));
        setURL(item.getString(item.getColumnIndex("url_l")));
        setMediumUrl(item.getString(item.getColumnIndex("url_m")));
        setSmallUrl(item.getString(item.getColumnIndex("url_ss")));

        setTinyUrl(item.getString(item.getColumnIndex("url_tn")));
        setSquareUrl(item.getString(item.getColumnIndex("url_sq")));
        setBorderUrl(item.getString(item.getColumnIndex("url_ub")));
    }

    /**
     * Keys match the columns the Cursor constructor reads, so these values load back into the same
     * fields; null fields are put as null.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put("FK_prop_hotelCode", getHotelCode());
        values.put("FK_id", getForeignID());
        values.put("media_id", getID());
        values.put("ownerTable", getOwnerTable());
        values.put("type", getType());

        values.put("format", getFormat());
        values.put("caption", getCaption());
        values.put("url_l", getURL());
        values.put("url_m", getMediumUrl());
        values.put("url_ss", getSmallUrl());

        values.put("url_tn", getTinyUrl());
        values.put("url_sq", getSquareUrl());
        values.put("url_ub", getBorderUrl());

        return values;
    }

    /**
     * Binds the same thirteen columns as getValues into the helper's current row; the helper must
     * be prepared for an insert or replace before these binds and executed after them.
     */
    public void bindValues(DatabaseUtils.InsertHelper helper) {
        helper.bind(helper.getColumnIndex("FK_prop_hotelCode"), getHotelCode());
        helper.bind(helper.getColumnIndex("FK_id"), getForeignID());
        helper.bind(helper.getColumnIndex("media_id"), getID());
        helper.bind(helper.getColumnIndex("ownerTable"), getOwnerTable());
        helper.bind(helper.getColumnIndex("type"), getType());

        helper.bind(helper.getColumnIndex("format"), getFormat());
        helper.bind(helper.getColumnIndex("caption"), getCaption());
        helper.bind(helper.getColumnIndex("url_l"), getURL());
        helper.bind(helper.getColumnIndex("url_m"), getMediumUrl());
        helper.bind(helper.getColumnIndex("url_ss"), getSmallUrl());

        helper.bind(helper.getColumnIndex("url_tn"), getTinyUrl());
        helper.bind(helper.getColumnIndex("url_sq"), getSquareUrl());
        helper.bind(helper.getColumnIndex("url_ub"), getBorderUrl());
    }

    public String getHotelCode() {
        return mHotelCode;
    }

    public void setHotelCode(String HotelCode) {
        mHotelCode = HotelCode;
    }

    public String getForeignID() {
        return mForeignID;
    }

    public void setForeignID(String ForeignID) {
        mForeignID = ForeignID;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getOwnerTable() {
        return mOwnerTable;
    }

    public void setOwnerTable(String OwnerTable) {
        mOwnerTable = OwnerTable;
    }

    /**
     * The type and format checks ignore case and return false when the field is null.
     */
    public boolean isImageType() {
        return TYPE_IMAGE.equalsIgnoreCase(getType());
    }

    public boolean isDocType() {
        return TYPE_DOC.equalsIgnoreCase(getType());
    }

    public boolean isPDFFormat() {
        return FORMAT_PDF.equalsIgnoreCase(getFormat());
    }

    public String getType() {
        return mType;
    }

    public void setType(String Type) {
        mType = Type;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String Format) {
        mFormat = Format;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String Caption) {
        mCaption = Caption;
    }

    /**
     * Main URL: for Doc or PDF items it is the last non-PASS detail URL; otherwise it is the first
     * URL whose size code is unknown.
     */
    public String getURL() {
        return mURL;
    }

    public void setURL(String URL) {
        mURL = URL;
    }

    public String getSmallUrl() {
        return mSmallUrl;
    }

    public void setSmallUrl(String SmallUrl) {
        mSmallUrl = SmallUrl;
    }

    public String getMediumUrl() {
        return mMediumUrl;
    }

    public void setMediumUrl(String MediumUrl) {
        mMediumUrl = MediumUrl;
    }

    public String getTinyUrl() {
        return mTinyUrl;
    }

    public void setTinyUrl(String TinyUrl) {
        mTinyUrl = TinyUrl;
    }

    public String getBorderUrl() {
        return mBorderUrl;
    }

    public void setBorderUrl(String BorderUrl) {
        mBorderUrl = BorderUrl;
    }

    public String getSquareUrl() {
        return mSquareUrl;
    }

    public void setSquareUrl(String SquareUrl) {
        mSquareUrl = SquareUrl;
    }
}
