/*
 * Parses one event from a service JSON object into read-only fields: id, title, location, short
 * description, hotel code, start and end times, and an image URL. readFromJSON does all the work.
 * The JSON constructor calls it and prints any JSONException instead of throwing it, so fields
 * parsed before a failure keep their values and later ones stay null. Start and end strings are
 * parsed separately with one of two shared Joda formatters, chosen by whether the string contains
 * a space. isFuture depends only on the parsed end time.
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

public class SPGHappening implements Serializable {

    private static final String SIZE_LARGE   = "L";

    private static final String EVENT_LOCATION = "eventLocation";
    private static final String START_DATE     = "startDate";
    private static final String END_DATE       = "endDate";
    private static final String TITLE          = "title";
    private static final String ID             = "eventId";
    private static final String SHORT_DESC         = "shortDesc";
    private static final String SHORT_DESC_BLOCK = "block";
    private static final String SHORT_DESC_TEXT  = "text";
    private static final String HOTEL_CODE_ARRAY = "hotelCode";
    private static final String HOTEL_CODE_OBJECT = "hotelCodes";
    private static final String TIME_FRAME         = "timeframe";
    private static final String MEDIA_SIZE         = "size";
    private static final String MEDIA_URL          = "url";
    private static final String MEDIA_ARRAY        = "mediaItem";
    private static final String MEDIA_OBJECT       = "media";

    private String mId;
    private String mTitle;
    private String mShortDesc;
    private String mImageUrl;
    private String mEventLocation;
    private DateTime mStartDate;
    private DateTime mEndDate;
    private String mHotelCode;

    /**
     * Joda formatters are immutable, so one static instance of each serves every parse. No zone is
     * set on them, so both parse in the default time zone.
     */
    private static DateTimeFormatter sYearMonthDayTimeFormatWithSpace =
        DateTimeFormat.forPattern("yyyy-MM-dd' 'HH:mm");
    private static DateTimeFormatter sYearMonthDayTimeFormatWithoutSpace =
        DateTimeFormat.forPattern("yyyy-MM-dd");

    public SPGHappening() {

    }

    public SPGHappening(JSONObject jsonObject) {
        this();

        try {
            readFromJSON(jsonObject);

        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public void readFromJSON(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has(ID))
            mId = jsonObject.getString(ID);

        if(jsonObject.has(TITLE))
            mTitle = jsonObject.getString(TITLE);

        if(jsonObject.has(EVENT_LOCATION))
            mEventLocation = jsonObject.getString(EVENT_LOCATION);

        // Each block with text replaces the previous value, so the first text entry of the last
        // such block wins. An empty text array makes getString(0) throw, which ends the whole
        // parse.
        if(jsonObject.has(SHORT_DESC)) {
            JSONObject shortDescObject = jsonObject.getJSONObject(SHORT_DESC);
            if(shortDescObject.has(SHORT_DESC_BLOCK)) {
                JSONArray shortDescArray = shortDescObject.getJSONArray(SHORT_DESC_BLOCK);
                for(int i = 0; i < shortDescArray.length(); i++) {
                    JSONObject shortBlockObject = shortDescArray.getJSONObject(i);
                    if(shortBlockObject.has(SHORT_DESC_TEXT)) {
                        JSONArray textArray = shortBlockObject.getJSONArray(SHORT_DESC_TEXT);
                        mShortDesc = textArray.getString(0);
                    }
                }
            }
        }

        // Only the last non-empty code in the array is kept.
        if(jsonObject.has(HOTEL_CODE_OBJECT)) {
            JSONObject hotelCodeObject = jsonObject.getJSONObject(HOTEL_CODE_OBJECT);
            if(hotelCodeObject.has(HOTEL_CODE_ARRAY)) {
                JSONArray hotelCodeArray = hotelCodeObject.getJSONArray(HOTEL_CODE_ARRAY);
                for(int i = 0; i < hotelCodeArray.length(); i++) {
                    if(!TextUtils.isEmpty(hotelCodeArray.getString(i))) {
                        mHotelCode = hotelCodeArray.getString(i);
                    }
                }
            }
        }

        if(jsonObject.has(TIME_FRAME)) {
            JSONObject timeObject = jsonObject.getJSONObject(TIME_FRAME);
            // Each date has its own try, so an unparseable start date still lets the end date be
            // read, and a bad string leaves that date null. Only IllegalArgumentException is
            // caught here, so a JSONException still propagates.
            try {
                if(timeObject.has(START_DATE)) {
                    String startDate = timeObject.getString(START_DATE);
                    // A space selects the date-and-time pattern. Otherwise the date-only pattern
                    // is used, which yields midnight of that day.
                    if(startDate.contains(" ")) {
                        mStartDate =
                            sYearMonthDayTimeFormatWithSpace.parseDateTime(startDate);
                    } else {
                        mStartDate =
                            sYearMonthDayTimeFormatWithoutSpace.parseDateTime(startDate);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                if(timeObject.has(END_DATE)) {
                    String endDate = timeObject.getString(END_DATE);
                    if(endDate.contains(" ")) {
                        mEndDate = sYearMonthDayTimeFormatWithSpace.parseDateTime(endDate);
                    } else {
                        mEndDate =
                            sYearMonthDayTimeFormatWithoutSpace.parseDateTime(endDate);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if(jsonObject.has(MEDIA_OBJECT)) {
            JSONObject mediaObject = jsonObject.getJSONObject(MEDIA_OBJECT);
            if(mediaObject.has(MEDIA_ARRAY)) {
                JSONArray mediaArray = mediaObject.getJSONArray(MEDIA_ARRAY);
                for (int i = 0; i < mediaArray.length(); i++) {
                    JSONObject mediaItem = mediaArray.getJSONObject(i);

                    /* Skip "Large" images */
                    if(mediaItem.has(MEDIA_SIZE) &&
                            !TextUtils.equals(mediaItem.getString(MEDIA_SIZE), SIZE_LARGE)) {
                        if(mediaItem.has(MEDIA_URL)) {
                            mImageUrl = mediaItem.getString(MEDIA_URL);
                        }
                    }
                }
            }
        }
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getShortDesc() {
        return mShortDesc;
    }

    public String getHotelCode() { return mHotelCode; }

    public DateTime getStartDate() {
        return mStartDate;
    }

    public DateTime getEndDate() {
        return mEndDate;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getEventLocation() {
        return mEventLocation;
    }

    /**
     * mEndDate is null unless an end date was read and parsed; without one this is false.
     */
    public boolean isFuture() {
        // An end time equal to the current instant counts as not future, because isAfter is
        // strict.
        return mEndDate != null && mEndDate.isAfter(System.currentTimeMillis());
    }
}
