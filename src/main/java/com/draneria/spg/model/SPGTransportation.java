/*
 * Holds one hotel transportation entry, such as a parking option or a way of getting there, and
 * moves it between a server JSON object, a database row and an Android Parcel. The JSON
 * constructor fills fields from optional keys and builds three derived texts: a display amount
 * from a min/max fee pair, an HTML-style list of daily hours from an operationTimes block, and one
 * description from a multi-line long description. getValues and bindValues write the same column
 * names that the Cursor constructor reads, and writeToParcel writes fields in the order the Parcel
 * constructor reads them. getTitle and getFeeString build display text from the static category
 * labels that loadStrings sets, so loadStrings must run first.
 */
package com.draneria.spg.model;

import com.draneria.shared.model.SPGProperty;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.spg.R;
import com.draneria.spg.tools.DateTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGTransportation implements Parcelable {
    /**
     * Key of the owning hotel; it comes from the caller rather than from the JSON, and it is
     * stored in the FK_prop_hotelCode column.
     */
    private String mHotelCode;
    /**
     * May hold the UNUSED sentinel when the JSON had no name; getName hides that value by
     * returning null.
     */
    private String mName;
    private String mDistance;
    private String mDistanceUnit;
    private String mTravel_time;
    private String mDirection;
    /**
     * Holds the raw amount, or the fee text that the JSON constructor builds from minFee and
     * maxFee, which replaces the raw amount.
     */
    private String mAmount;
    private boolean mComplementary;
    private String mReservationReqInd;
    private String mTwentyFourHourInd;
    private String mOnSiteInd;
    private String mPhone;
    private String mDescription;
    private String mModeDescription;
    /**
     * Compared case-insensitively against the loaded category labels in getTitle and getFeeString.
     */
    private String mModeCategoryDesc;
    private String mFeeDescription;
    private String mTypeCode;
    private String mTypeName;
    private String mStationName;
    /**
     * Holds either the plain daysHrsOfOperation text or the HTML-style text built by
     * getOperationTimes.
     */
    private String mHours;
    private boolean mInOut;
    private boolean mCovered;
    private boolean mValet;
    private String mCurrencyCode;

    /**
     * Keys read from each transportation JSON object. timeSpan, week, day, start and end are read
     * only inside operationTimes, and typeCode, typeName and name only inside station.
     */
    private static final String JSON_DISTANCE = "distance";
    private static final String JSON_DISTANCE_UNIT = "distanceUnitNameType";
    private static final String JSON_TRAVEL_TIME = "travel_time";
    private static final String JSON_DIRECTION = "direction";
    private static final String JSON_AMOUNT = "amount";
    private static final String JSON_COMPLEMENTARY = "complementaryInd";
    private static final String JSON_RESERVATION_REQD = "reservationReqInd";
    private static final String JSON_TWENTY_FOUR_HOUR = "twentyFourHourInd";
    private static final String JSON_ON_SITE = "onSiteInd";
    private static final String JSON_HOURS = "daysHrsOfOperation";
    private static final String JSON_OPERATIONTIMES = "operationTimes";
    private static final String JSON_OPERATIONTIME = "operationTime";
    private static final String JSON_TIMESPAN = "timeSpan";
    private static final String JSON_WEEK = "week";
    private static final String JSON_DAY = "day";
    private static final String JSON_STARTTIME = "start";
    private static final String JSON_ENDTIME = "end";
    private static final String JSON_PHONE = "phone";
    private static final String JSON_DESC = "description";
    private static final String JSON_MODE_DESC = "modeDescription";
    private static final String JSON_MODE_CATEGORY = "modeCategoryDesc";
    private static final String JSON_FEE = "feeDescription";
    private static final String JSON_MAX_FEE = "maxFee";
    private static final String JSON_MIN_FEE = "minFee";
    private static final String JSON_STATION = "station";
    private static final String JSON_STATION_TYPE = "typeCode";
    private static final String JSON_STATION_TYPE_NAME = "typeName";
    private static final String JSON_STATION_NAME = "name";
    private static final String JSON_IN_OUT = "inOutPrivileges";
    private static final String JSON_COVERED = "covered";
    private static final String JSON_VALET = "valet";
    private static final String JSON_LONG_DESC = "longDesc";
    private static final String JSON_DESC_LINE = "line";
    /**
     * Same key text as JSON_STATION_NAME, but read from the top-level object rather than from
     * station.
     */
    private static final String JSON_NAME = "name";
    /**
     * Sentinel name set before parsing, so a missing name can be told apart from a real one.
     */
    private static final String UNUSED = "unused";

    public SPGTransportation() {
    }

    /**
     * Reads must follow writeToParcel exactly, including hours before onSiteInd. Swapping two
     * reads would shift every later field. complementary is read as an int and the other three
     * flags as bytes, matching how they were written.
     */
    public SPGTransportation(Parcel in) {
        setHotelCode(in.readString());
        setName(in.readString());
        setDistance(in.readString());
        setDistanceUnit(in.readString());
        setTravel_time(in.readString());
        setDirection(in.readString());
        setAmount(in.readString());
        setComplementary(in.readInt() == 1);
        setReservationReqInd(in.readString());
        setTwentyFourHourInd(in.readString());
        setHours(in.readString());
        setOnSiteInd(in.readString());
        setPhone(in.readString());
        setDescription(in.readString());
        setModeDescription(in.readString());
        setModeCategoryDesc(in.readString());
        setFeeDescription(in.readString());
        setTypeCode(in.readString());
        setTypeName(in.readString());
        setStationName(in.readString());
        setInOut(in.readByte() == 1);
        setCovered(in.readByte() == 1);
        setValet(in.readByte() == 1);
        setCurrencyCode(in.readString());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHotelCode);
        dest.writeString(mName);
        dest.writeString(mDistance);
        dest.writeString(mDistanceUnit);
        dest.writeString(mTravel_time);
        dest.writeString(mDirection);
        dest.writeString(mAmount);
        dest.writeInt(mComplementary ? 1 : 0);
        dest.writeString(mReservationReqInd);
        dest.writeString(mTwentyFourHourInd);
        dest.writeString(mHours);
        dest.writeString(mOnSiteInd);
        dest.writeString(mPhone);
        dest.writeString(mDescription);
        dest.writeString(mModeDescription);
        dest.writeString(mModeCategoryDesc);
        dest.writeString(mFeeDescription);
        dest.writeString(mTypeCode);
        dest.writeString(mTypeName);
        dest.writeString(mStationName);
        dest.writeByte((byte)(mInOut ? 1 : 0));
        dest.writeByte((byte)(mCovered ? 1 : 0));
        dest.writeByte((byte)(mValet ? 1 : 0));
        dest.writeString(mCurrencyCode);
    }

    /**
     * Required by Parcelable so that Android can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SPGTransportation> CREATOR = new Creator<SPGTransportation>() {
        @Override
        public SPGTransportation createFromParcel(Parcel parcel) {
            return new SPGTransportation(parcel);
        }

        @Override
        public SPGTransportation[] newArray(int size) {
            return new SPGTransportation[size];
        }
    };

    /**
     * Each key is optional and is applied only if present, so absent keys leave fields null or
     * false. Throws JSONException when a present value has the wrong shape, for example when
     * station or longDesc is not an object.
     */
    public SPGTransportation(JSONObject p, String hotelCode, String currencyCode) throws JSONException {
        setHotelCode(hotelCode);
        // Kept as "None" unless station supplies a typeCode.
        setTypeCode("None");
        setName(UNUSED); // this is in case there is actually no name set.
        setCurrencyCode(currencyCode);

        if (p.has(JSON_NAME))
            setName(p.getString(JSON_NAME));

        if (p.has(JSON_DISTANCE))
            setDistance(p.getString(JSON_DISTANCE));

        if (p.has(JSON_DISTANCE_UNIT))
            setDistanceUnit(p.getString(JSON_DISTANCE_UNIT));

        if (p.has(JSON_TRAVEL_TIME))
            setTravel_time(p.getString(JSON_TRAVEL_TIME));

        if (p.has(JSON_DIRECTION))
            setDirection(p.getString(JSON_DIRECTION));

        if (p.has(JSON_AMOUNT))
            setAmount(p.getString(JSON_AMOUNT));

        // getBoolean throws JSONException if the value can't be read as a boolean, which aborts
        // the whole construction.
        if (p.has(JSON_COMPLEMENTARY))
            setComplementary(p.getBoolean(JSON_COMPLEMENTARY));

        if (p.has(JSON_RESERVATION_REQD))
            setReservationReqInd(p.getString(JSON_RESERVATION_REQD));

        if (p.has(JSON_TWENTY_FOUR_HOUR))
            setTwentyFourHourInd(p.getString(JSON_TWENTY_FOUR_HOUR));

        if (p.has(JSON_HOURS))
            setHours(p.getString(JSON_HOURS));

        // Parsed after daysHrsOfOperation, so when both keys exist the built operation-times text
        // replaces the plain hours.
        if (p.has(JSON_OPERATIONTIMES)) {
            setHours(getOperationTimes(p.getJSONObject(JSON_OPERATIONTIMES)));
        }

        if (p.has(JSON_ON_SITE))
            setOnSiteInd(p.getString(JSON_ON_SITE));

        if (p.has(JSON_PHONE))
            setPhone(p.getString(JSON_PHONE));

        if (p.has(JSON_DESC))
            setDescription(p.getString(JSON_DESC));

        if (p.has(JSON_MODE_DESC))
            setModeDescription(p.getString(JSON_MODE_DESC));

        if (p.has(JSON_MODE_CATEGORY))
            setModeCategoryDesc(p.getString(JSON_MODE_CATEGORY));

        if (p.has(JSON_FEE))
            setFeeDescription(p.getString(JSON_FEE));

        // An empty string stands for an absent fee here, so a fee sent as "" is treated the same
        // as a missing key.
        String maxFee = "";
        String minFee = "";

        if (p.has(JSON_MAX_FEE))
            maxFee = p.getString(JSON_MAX_FEE);

        if (p.has(JSON_MIN_FEE))
            minFee = p.getString(JSON_MIN_FEE);

        // display the amount as a range of fees
        if (!TextUtils.isEmpty(minFee)){
            // Example: min "10", max "20" gives "10 - 20". min "10", max "10" (equal, ignoring
            // case) gives "10". min "10" with no max also gives "10".
            if (!TextUtils.isEmpty(maxFee) && !maxFee.equalsIgnoreCase(minFee)) {
                setAmount(minFee + " - " + maxFee);
            } else
                setAmount(minFee);
        } else if (!TextUtils.isEmpty(maxFee)) {
            // Only a maximum was given, for example "20", so it is shown alone. When neither fee
            // is set, any amount read earlier from JSON_AMOUNT stays.
            setAmount(maxFee);
        }

        // station must be a JSON object, or getJSONObject throws. Each of its three keys is
        // optional.
        if (p.has(JSON_STATION)) {
            JSONObject station = p.getJSONObject(JSON_STATION);

            if (station.has(JSON_STATION_TYPE)) {
                setTypeCode(station.getString(JSON_STATION_TYPE));
            }

            if (station.has(JSON_STATION_TYPE_NAME)) {
                setTypeName(station.getString(JSON_STATION_TYPE_NAME));
            }

            if (station.has(JSON_STATION_NAME)) {
                setStationName(station.getString(JSON_STATION_NAME));
            }
        }

        if (p.has(JSON_IN_OUT))
            setInOut(p.getBoolean(JSON_IN_OUT));

        if (p.has(JSON_COVERED))
            setCovered(p.getBoolean(JSON_COVERED));

        if (p.has(JSON_VALET))
            setValet(p.getBoolean(JSON_VALET));

        /**
         * LONG DESC TAKES PRECEDENCE OVER SHORT DESC
         */
        if (p.has(JSON_LONG_DESC)) {
            // The joined lines replace any short description set earlier, but only when a line
            // array exists.
            JSONObject JSONdesc = p.getJSONObject(JSON_LONG_DESC);
            if (JSONdesc.has(JSON_DESC_LINE)) {
                JSONArray JSONdescLines = JSONdesc.getJSONArray(JSON_DESC_LINE);
                setDescription(SPGProperty.joinArray(JSONdescLines, "\n"));
            }
        }
    }

    /**
     * Builds one line per weekday, Monday through Sunday, from operationTime entries. Example:
     * entries {day [Mon, Tue], 09:00–17:00} and {day [Mon], 19:00–21:00} give "<br>Monday a to b c
     * to d<br>Tuesday a to b<br>", where each time comes from DateTools.convert24HrTo12HrTime.
     */
    private String getOperationTimes(JSONObject opHoursObj) throws JSONException {
        StringBuilder timeStr = new StringBuilder();

        String[][] daysDef = {{"Mon", "Monday"},
                                {"Tue", "Tuesday"},
                                {"Wed", "Wednesday"},
                                {"Thu", "Thursday"},
                                {"Fri", "Friday"},
                                {"Sat", "Saturday"},
                                {"Sun", "Sunday"}};

        if (opHoursObj.has(JSON_OPERATIONTIME)) {
            // One builder per weekday: index 0 is Monday and index 6 is Sunday, matching the rows
            // of daysDef.
            StringBuilder[] fullDescArray = new StringBuilder[7];

            for (Integer z = 0; z < 7; z++) {
                fullDescArray[z] = new StringBuilder("");
            }

            if (opHoursObj.has(JSON_OPERATIONTIME)) {
                JSONArray timeArray = opHoursObj.getJSONArray(JSON_OPERATIONTIME);

                for (Integer i = 0; i < timeArray.length(); i++) {
                    // Every entry must contain both week and timeSpan objects with start, end and
                    // a day array, or a JSONException ends the parse.
                    JSONObject week = timeArray.getJSONObject(i).getJSONObject(JSON_WEEK);
                    JSONObject timeSpan = timeArray.getJSONObject(i).getJSONObject(JSON_TIMESPAN);
                    String startTime = DateTools.convert24HrTo12HrTime(timeSpan.getString(JSON_STARTTIME));
                    String endTime = DateTools.convert24HrTo12HrTime(timeSpan.getString(JSON_ENDTIME));
                    JSONArray dayArray = week.getJSONArray(JSON_DAY);

                    for (Integer j = 0; j < dayArray.length(); j++) {
                        String day = dayArray.getString(j);
                        Integer dayIndex = 0;
                        // Matches the short day name without regard to case, for example "mon" or
                        // "MON".
                        for (Integer k = 0; k < daysDef.length; k++) {
                            if (daysDef[k][0].equalsIgnoreCase(day)) {
                                dayIndex = k;
                                break;
                            }
                        }

                        // The first span of a day gets the full day name. Later spans for the same
                        // day are appended after a space.
                        if (TextUtils.isEmpty(fullDescArray[dayIndex].toString())) {
                            fullDescArray[dayIndex].append(daysDef[dayIndex][1] + " " + startTime + " to " + endTime);
                        } else {
                            fullDescArray[dayIndex].append(" " + startTime + " to " + endTime);
                        }
                    }
                }
            }

            // The text starts with a line break even when no day received a span.
            timeStr.append("<br>");

            // Output follows weekday order, not the order of the input entries. Days with no spans
            // are left out.
            for (Integer i = 0; i < fullDescArray.length; i++) {
                if (!TextUtils.isEmpty(fullDescArray[i])) {
                    timeStr.append(fullDescArray[i] + "<br>");
                }
            }
        }

        // Returns an empty string when the object has no operationTime key.
        return timeStr.toString();
    }

    /**
     * Expects a row whose column names match those written by getValues and bindValues. The flags
     * are read back as true only when the stored int equals 1.
     */
    public SPGTransportation(Cursor c) {
        setHotelCode(c.getString(c.getColumnIndex("FK_prop_hotelCode")));
        setName(c.getString(c.getColumnIndex("name")));
        setDistance(c.getString(c.getColumnIndex("distance")));
        setDistanceUnit(c.getString(c.getColumnIndex("distanceUnit")));
        setTravel_time(c.getString(c.getColumnIndex("travel_time")));
        setDirection(c.getString(c.getColumnIndex("direction")));
        setAmount(c.getString(c.getColumnIndex("amount")));
        setComplementary(c.getInt(c.getColumnIndex("complementary")) == 1);
        setReservationReqInd(c.getString(c.getColumnIndex("reservationReqInd")));
        setTwentyFourHourInd(c.getString(c.getColumnIndex("twentyFourHourInd")));
        setHours(c.getString(c.getColumnIndex("hours")));
        setOnSiteInd(c.getString(c.getColumnIndex("onSiteInd")));
        setPhone(c.getString(c.getColumnIndex("phone")));
        setDescription(c.getString(c.getColumnIndex("description")));
        setModeDescription(c.getString(c.getColumnIndex("modeDescription")));
        setModeCategoryDesc(c.getString(c.getColumnIndex("modeCategoryDesc")));
        setFeeDescription(c.getString(c.getColumnIndex("feeDescription")));
        setTypeCode(c.getString(c.getColumnIndex("typeCode")));
        setTypeName(c.getString(c.getColumnIndex("typeName")));
        setStationName(c.getString(c.getColumnIndex("stationName")));
        setInOut(c.getInt(c.getColumnIndex("inOut")) == 1);
        setCovered(c.getInt(c.getColumnIndex("covered")) == 1);
        setValet(c.getInt(c.getColumnIndex("valet")) == 1);
        setCurrencyCode(c.getString(c.getColumnIndex("currencyCode")));
    }

    /**
     * Puts mName directly rather than getName, so the UNUSED sentinel is stored and getName still
     * returns null after a reload.
     */
    public ContentValues getValues() {
        ContentValues cv = new ContentValues();
        cv.put("FK_prop_hotelCode", getHotelCode());
        cv.put("name", mName);
        cv.put("distance", getDistance());
        cv.put("distanceUnit", getDistanceUnit());
        cv.put("travel_time", getTravel_time());
        cv.put("direction", getDirection());
        cv.put("amount", getAmount());
        cv.put("complementary", getComplementary());
        cv.put("reservationReqInd", getReservationReqInd());
        cv.put("twentyFourHourInd", getTwentyFourHourInd());
        cv.put("hours", getHours());
        cv.put("onSiteInd", getOnSiteInd());
        cv.put("phone", getPhone());
        cv.put("description", getDescription());
        cv.put("modeDescription", getModeDescription());
        cv.put("modeCategoryDesc", getModeCategoryDesc());
        cv.put("feeDescription", getFeeDescription());
        cv.put("typeCode", getTypeCode());
        cv.put("typeName", getTypeName());
        cv.put("stationName", getStationName());
        cv.put("inOut", isInOut() ? 1 : 0);
        cv.put("covered", isCovered() ? 1 : 0);
        cv.put("valet", isValet() ? 1 : 0);
        cv.put("currencyCode", getCurrencyCode());

        return cv;
    }

    /**
     * Binds the same columns and values as getValues into the helper's current row, with the three
     * later flags as 1 or 0.
     */
    public void bindValues(DatabaseUtils.InsertHelper ih) {
        ih.bind(ih.getColumnIndex("FK_prop_hotelCode"), getHotelCode());
        ih.bind(ih.getColumnIndex("name"), mName);
        ih.bind(ih.getColumnIndex("distance"), getDistance());
        ih.bind(ih.getColumnIndex("distanceUnit"), getDistanceUnit());
        ih.bind(ih.getColumnIndex("travel_time"), getTravel_time());
        ih.bind(ih.getColumnIndex("direction"), getDirection());
        ih.bind(ih.getColumnIndex("amount"), getAmount());
        ih.bind(ih.getColumnIndex("complementary"), getComplementary());
        ih.bind(ih.getColumnIndex("reservationReqInd"), getReservationReqInd());
        ih.bind(ih.getColumnIndex("twentyFourHourInd"), getTwentyFourHourInd());
        ih.bind(ih.getColumnIndex("hours"), getHours());
        ih.bind(ih.getColumnIndex("onSiteInd"), getOnSiteInd());
        ih.bind(ih.getColumnIndex("phone"), getPhone());
        ih.bind(ih.getColumnIndex("description"), getDescription());
        ih.bind(ih.getColumnIndex("modeDescription"), getModeDescription());
        ih.bind(ih.getColumnIndex("modeCategoryDesc"), getModeCategoryDesc());
        ih.bind(ih.getColumnIndex("feeDescription"), getFeeDescription());
        ih.bind(ih.getColumnIndex("typeCode"), getTypeCode());
        ih.bind(ih.getColumnIndex("typeName"), getTypeName());
        ih.bind(ih.getColumnIndex("stationName"), getStationName());
        ih.bind(ih.getColumnIndex("inOut"), isInOut() ? 1 : 0);
        ih.bind(ih.getColumnIndex("covered"), isCovered() ? 1 : 0);
        ih.bind(ih.getColumnIndex("valet"), isValet() ? 1 : 0);
        ih.bind(ih.getColumnIndex("currencyCode"), getCurrencyCode());
    }


    /**
     * Category labels shared by all instances. They stay null until loadStrings runs, and getTitle
     * and getFeeString then fail with a NullPointerException.
     */
    private static String sParking, sGettingAround, sGettingHere;

    /**
     * Call once with app resources before any getTitle or getFeeString call. The labels follow the
     * resource language.
     */
    public static void loadStrings(Resources r) {
        sParking = r.getString(R.string.transportationParking);
        sGettingAround = r.getString(R.string.transportationGettingAround);
        sGettingHere = r.getString(R.string.transportationGettingHere);
    }

    /**
     * Parking entries use the name. Getting-here entries prefer the type name, then the mode
     * description. Getting-around entries use the mode description. Every other case falls back to
     * the name, which can be null.
     */
    public String getTitle() {
        if (sParking.equalsIgnoreCase(getModeCategoryDesc()))
            return getName();
        else if (sGettingHere.equalsIgnoreCase(getModeCategoryDesc())) {
            if (!TextUtils.isEmpty(getTypeName()))
                return getTypeName();

            if (!TextUtils.isEmpty(getModeDescription()))
                return getModeDescription();
        } else if (sGettingAround.equalsIgnoreCase(getModeCategoryDesc())) {
            if (!TextUtils.isEmpty(getModeDescription()))
                return getModeDescription();
        }
        // if there's nothing else returned as a title, just return the name
        return getName();
    }

    public String getName() {
        // Maps the sentinel, in any letter case, to null, so callers never see the placeholder
        // name.
        return UNUSED.equalsIgnoreCase(mName) ? null : mName;
    }

    public void setName(String Name) {
        mName = Name;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String Distance) {
        mDistance = Distance;
    }

    public String getDistanceUnit() {
        return mDistanceUnit;
    }

    public void setDistanceUnit(String DistanceUnit) {
        mDistanceUnit = DistanceUnit;
    }

    public String getTravel_time() {
        return mTravel_time;
    }

    public void setTravel_time(String Travel_time) {
        mTravel_time = Travel_time;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String Direction) {
        mDirection = Direction;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String Amount) {
        mAmount = Amount;
    }

    public boolean getComplementary() {
        return mComplementary;
    }

    public void setComplementary(boolean Complementary) {
        mComplementary = Complementary;
    }

    public String getReservationReqInd() {
        return mReservationReqInd;
    }

    public void setReservationReqInd(String ReservationReqInd) {
        mReservationReqInd = ReservationReqInd;
    }

    public String getTwentyFourHourInd() {
        return mTwentyFourHourInd;
    }

    public void setTwentyFourHourInd(String TwentyFourHourInd) {
        mTwentyFourHourInd = TwentyFourHourInd;
    }

    public String getOnSiteInd() {
        return mOnSiteInd;
    }

    public void setOnSiteInd(String OnSiteInd) {
        mOnSiteInd = OnSiteInd;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String Phone) {
        mPhone = Phone;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String Description) {
        mDescription = Description;
    }

    public String getModeDescription() {
        return mModeDescription;
    }

    public void setModeDescription(String ModeDescription) {
        mModeDescription = ModeDescription;
    }

    public String getModeCategoryDesc() {
        return mModeCategoryDesc;
    }

    public void setModeCategoryDesc(String ModeCategoryDesc) {
        mModeCategoryDesc = ModeCategoryDesc;
    }

    /**
     * Complimentary entries return only the complimentary label. Otherwise the text is built as
     * amount plus currency, then the fee description, then a per-day suffix for parking. Example:
     * "10 - 20", "USD", "Self parking" gives "10 - 20 USD; Self parking" followed by the per-day
     * text.
     */
    public String getFeeString(Context c) {
        String value = "";
        if (getComplementary())
            value = c.getString(R.string.transportation_fee_complimentary);
        else {
            // The amount is shown only when a currency code is also present. An amount without a
            // currency is dropped.
            if (!TextUtils.isEmpty(getAmount()) && !TextUtils.isEmpty(getCurrencyCode())) {
                value += getAmount() + " " + getCurrencyCode();
            }

            if (!TextUtils.isEmpty(getFeeDescription())) {
                // The separator is added only when there is text before it, so a lone description
                // has no leading "; ".
                if (!TextUtils.isEmpty(value))
                    value += "; ";
                value = value + getFeeDescription();
            }

            // The per-day suffix is added only to parking fees, and only when there is some fee
            // text. Empty text stays empty.
            if (!TextUtils.isEmpty(value) && sParking.equalsIgnoreCase(getModeCategoryDesc())) {
                value += c.getString(R.string.transportation_fee_per_day);
            }
        }

        return value;
    }

    public String getFeeDescription() {
        return mFeeDescription;
    }

    public void setFeeDescription(String FeeDescription) {
        mFeeDescription = FeeDescription;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public void setTypeCode(String TypeCode) {
        mTypeCode = TypeCode;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String TypeName) {
        mTypeName = TypeName;
    }

    public String getStationName() {
        return mStationName;
    }

    public void setStationName(String StationName) {
        mStationName = StationName;
    }

    public String getHotelCode() {
        return mHotelCode;
    }

    public void setHotelCode(String hotelCode) {
        this.mHotelCode = hotelCode;
    }

    public String getHours() {
        return mHours;
    }

    public void setHours(String hours) {
        this.mHours = hours;
    }

    public boolean isInOut() {
        return mInOut;
    }

    public void setInOut(boolean inOut) {
        this.mInOut = inOut;
    }

    public boolean isCovered() {
        return mCovered;
    }

    public void setCovered(boolean covered) {
        this.mCovered = covered;
    }

    public boolean isValet() {
        return mValet;
    }

    public void setValet(boolean valet) {
        this.mValet = valet;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }
}
