/*
 * Builds an event record from one JSON object: id, title, location, a short description, an
 * optional time frame, a hotel code and an image URL. The JSONObject constructor calls
 * readFromJSON and swallows any JSONException, so a partly parsed object keeps whatever fields
 * were set before the failure. Each field stays null when its key is missing. isFuture compares
 * the end date with the current time. Only Java serialization is supported; there is no Parcel
 * form.
 */
package com.draneria.shared.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single Happening.
 */
public class Happening implements Serializable {
    /**
     * Key names read from the JSON. The nested keys form paths such as shortDesc.block[].text[],
     * hotelCodes.hotelCode[] and media.mediaItem[].url.
     */
    private static final String ID = "eventId";
    private static final String TITLE = "title";
    private static final String EVENT_LOCATION = "eventLocation";
    private static final String SHORT_DESC = "shortDesc";
    private static final String SHORT_DESC_BLOCK = "block";
    private static final String SHORT_DESC_TEXT = "text";
    // Note that that start or end date could be null.
    private static final String START_DATE = "startDate";
    private static final String END_DATE = "endDate";
    private static final String TIME_FRAME = "timeframe";

    private static final String HOTEL_CODE_OBJECT = "hotelCodes";
    private static final String HOTEL_CODE_ARRAY = "hotelCode";


    private static final String MEDIA_OBJECT = "media";
    private static final String MEDIA_ARRAY = "mediaItem";
    private static final String MEDIA_URL = "url";
    private static final String MEDIA_SIZE = "size";
    private static final String SIZE_LARGE = "L";

    private String mTitle;
    private String mId;
    private String mEventLocation;
    private String mShortDesc;
    private DateTime mStartDate;
    private DateTime mEndDate;
    private String mHotelCode;

    // Image
    private String mImageUrl;

    /**
     * Strings containing a space are read with hours and minutes; others are read as a bare day,
     * starting at midnight in the default time zone.
     */
    private static DateTimeFormatter sYearMonthDayTimeFormatWithSpace = DateTimeFormat.forPattern("yyyy-MM-dd' 'HH:mm");
    private static DateTimeFormatter sYearMonthDayTimeFormatWithoutSpace = DateTimeFormat.forPattern("yyyy-MM-dd");

    public Happening() {
    }

    /**
     * Errors are printed and swallowed, so callers can't tell a partial parse from a full one.
     */
    public Happening(JSONObject jsonObject) {
        this();
        try {
            readFromJSON(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //******************************************************
    // Getters/setters
    //******************************************************

    public DateTime getEndDate() {
        return mEndDate;
    }

    public String getEventLocation() {
        return mEventLocation;
    }

    public String getHotelCode() {
        return mHotelCode;
    }

    public String getId() {
        return mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getShortDesc() {
        return mShortDesc;
    }

    public DateTime getStartDate() {
        return mStartDate;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Only the end date counts. An event with no end date is never future, and one ending a minute
     * from now is future even if it has already started.
     */
    public boolean isFuture() {
        return mEndDate != null && mEndDate.isAfter(System.currentTimeMillis());
    }

    //******************************************************
    // Reader
    //******************************************************

    /**
     * This method parses each field.
     *
     * @param jsonObject the happening's JSON
     * @throws JSONException possibly thrown.
     */
    public void readFromJSON(JSONObject jsonObject) throws JSONException {
        // Each field is read only when its key is present, so values from an earlier call survive
        // keys missing from this one.
        JSONObject temp;
        if (jsonObject.has(ID)) {
            mId = jsonObject.getString(ID);
        }
        if (jsonObject.has(TITLE)) {
            mTitle = jsonObject.getString(TITLE);
        }
        if (jsonObject.has(EVENT_LOCATION)) {
            mEventLocation = jsonObject.getString(EVENT_LOCATION);
        }
        // shortDesc
        if (jsonObject.has(SHORT_DESC)) {
            temp = jsonObject.getJSONObject(SHORT_DESC);
            if (temp.has(SHORT_DESC_BLOCK)) {
                JSONArray array = temp.getJSONArray(SHORT_DESC_BLOCK);
                // Every block is visited, and each one with a text array overwrites mShortDesc
                // with that array's first string, so the last such block wins: blocks with text
                // [a, b] then [c] give c. An empty text array ends the parse with JSONException.
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject innerTemp = array.getJSONObject(i);
                    if (innerTemp.has(SHORT_DESC_TEXT)) {
                        JSONArray innerInnerArray = innerTemp.getJSONArray(SHORT_DESC_TEXT);
                        mShortDesc = innerInnerArray.getString(0);
                    }
                }
            }
        }
        if (jsonObject.has(HOTEL_CODE_OBJECT)) {
            temp = jsonObject.getJSONObject(HOTEL_CODE_OBJECT);
            if (temp.has(HOTEL_CODE_ARRAY)) {
                JSONArray codeArray = temp.getJSONArray(HOTEL_CODE_ARRAY);
                // The last non-empty code wins. [X, "", Y] gives Y, while [X, ""] keeps X because
                // empty entries are skipped.
                for (int j = 0; j < codeArray.length(); ++j) {
                    if (!TextUtils.isEmpty(codeArray.getString(j))) {
                        mHotelCode = codeArray.getString(j);
                    }
                }
            }
        }
        if (jsonObject.has(TIME_FRAME)) {
            temp = jsonObject.getJSONObject(TIME_FRAME);
            // A malformed date throws IllegalArgumentException, which is printed and swallowed.
            // Each date is parsed on its own, so a bad start date still leaves the end date.
            try {
                // start
                if (temp.has(START_DATE)) {
                    String dateString = temp.getString(START_DATE);
                    // A space selects the date-and-time pattern; otherwise the date-only pattern
                    // is used.
                    if (dateString.contains(" ")) {
                        mStartDate = sYearMonthDayTimeFormatWithSpace.parseDateTime(dateString);
                    } else {
                        mStartDate = sYearMonthDayTimeFormatWithoutSpace.parseDateTime(dateString);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                // end
                if (temp.has(END_DATE)) {
                    String dateString = temp.getString(END_DATE);
                    if (dateString.contains(" ")) {
                        mEndDate = sYearMonthDayTimeFormatWithSpace.parseDateTime(dateString);
                    } else {
                        mEndDate = sYearMonthDayTimeFormatWithoutSpace.parseDateTime(dateString);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Media entries without a size, those sized L and those without a url are all skipped. For
        // entries sized M and then S, both with urls, the S url is kept.
        if (jsonObject.has(MEDIA_OBJECT)) {
            temp = jsonObject.getJSONObject(MEDIA_OBJECT);
            // inner array
            if (temp.has(MEDIA_ARRAY)) {
                JSONArray array = temp.getJSONArray(MEDIA_ARRAY);
                for (int j = 0; j < array.length(); ++j) {
                    JSONObject innerTemp = array.getJSONObject(j);
                    // If size field is present we want anything but the large; the last match wins.
                    if (innerTemp.has(MEDIA_SIZE) && !TextUtils.equals(innerTemp.getString(MEDIA_SIZE), SIZE_LARGE)) {
                        if (innerTemp.has(MEDIA_URL)) {
                            mImageUrl = innerTemp.getString(MEDIA_URL);
                        }
                    }
                }
            }
        }
    }


}
