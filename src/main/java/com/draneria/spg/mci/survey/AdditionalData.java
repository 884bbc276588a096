/*
 * Collects survey context about a guest's reservation and serializes it as one flat JSON object
 * for submission. The constructor copies what it can from a UserReservation and skips each group
 * whose source object is null. It always records the device language. Other fields stay null
 * unless a caller uses the setters. onSurveyStart and onSurveyComplete stamp the two timestamps,
 * so they should run before toJson or toNVP, which read every field at call time.
 */
package com.draneria.spg.mci.survey;

import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdditionalData {
    private static final Logger log = LoggerFactory.getLogger(AdditionalData.class);

    /**
     * Each constant is the JSON key under which toJson writes the matching field, so changing one
     * changes the submitted payload.
     */
    public static final String MBRSHP_STS_CD = "MBRSHP_STS_CD";
    public static final String EMAILADDRESS = "EMAILADDRESS";
    public static final String DPRT_DATE_KEY = "DPRT_DATE_KEY";
    public static final String PMS_CONF_ID = "PMS_CONF_ID";
    public static final String PROP_RATE_PLAN_ID = "PROP_RATE_PLAN_ID";
    public static final String SURVEY_SUBMIT_TIME = "SURVEY_SUBMIT_TIME";
    public static final String PROP_COUNTRY = "PROP_COUNTRY";
    public static final String MBR_PHONE_NUM = "MBR_PHONE_NUM";
    public static final String AMBASSADOR_GUEST_NEW = "AMBASSADOR_GUEST_NEW";
    public static final String COUNTRY_TWO_CHAR_CD = "COUNTRY_TWO_CHAR_CD";
    public static final String CURRENT_GST_MASTER_PROF_ID = "CURRENT_GST_MASTER_PROF_ID";
    public static final String ROOM_NUMBER = "ROOM_NUMBER";
    public static final String LANG = "LANG";
    public static final String ARV_DATE_KEY = "ARV_DATE_KEY";
    public static final String LOS_DAY_QTY = "LOS_DAY_QTY";
    public static final String GST_STAY_RM_NT_QTY = "GST_STAY_RM_NT_QTY";
    public static final String GST_PHONE_NUM = "GST_PHONE_NUM";
    public static final String PROP_MASTER_ID = "PROP_MASTER_ID";
    public static final String GST_FIRST_NAME = "GST_FIRST_NAME";
    public static final String ADDR_LN_TEXT_1 = "ADDR_LN_TEXT_1";
    public static final String MBRSHP_TIER_CD = "MBRSHP_TIER_CD";
    public static final String GST_NAME_PREFIX_CD = "GST_NAME_PREFIX_CD";
    public static final String ID = "ID";
    public static final String CITY_NAME = "CITY_NAME";
    public static final String GST_LAST_NAME = "GST_LAST_NAME";
    public static final String CURRENT_BAL_POINT_QTY = "CURRENT_BAL_POINT_QTY";
    public static final String EMP_IND = "EMP_IND";
    public static final String SPG_MBRSHP_ID = "SPG_MBRSHP_ID";
    public static final String SURVEY_START_TIME = "SURVEY_START_TIME";
    public static final String HOTEL_NAME = "HOTEL_NAME";
    public static final String POSTAL_CD = "POSTAL_CD";

    private String mHotelName;
    /**
     * Both timestamps are epoch milliseconds and stay 0 until onSurveyStart and onSurveyComplete
     * run.
     */
    private long mSurveyStartTime;
    private long mSurveySubmitTime;
    private String mMembershipStatusCode;
    private String mEmailAddress;
    private String mDepartureDate;
    private String mPmsConfirmationId;
    private String mPropertyRatePlan;
    private String mPropertyCountry;
    private String mMemberPhoneNumber;
    private String mAmbassadorGuestNew;
    private String mCountryTwoCharacterCode;
    private String mCurrentGuestMasterProofId;
    private String mRoomNumber;
    private String mLanguage;
    private String mArrivalDate;
    private String mLengthOfStayDayQuantity;
    private String mGuestStayRoomNightQuantity;
    private String mGuestPhoneNumber;
    private String mPropertyMasterId;
    private String mGuestFirstName;
    private String mAddressLineText1;
    private String mMembershipTierCode;
    private String mGuestNamePrefixCode;
    private String mId;
    private String mCityName;
    private String mGuestLastName;
    private String mCurrentBalancePointQuantity;
    private String mEmpInd;
    private String mSpgMembershipId;
    private String mPostalCode;

    private static final String JSON_ADDITIONAL_DATA = "additionalData";

    /**
     * A null reservation leaves every reservation-derived field null, and toJson then omits all of
     * them.
     */
    public AdditionalData(UserReservation ur) {
        if (ur != null) {
            final long totalStayDiff = ur.getCheckOutDateMillis() - ur.getCheckInDateMillis();
            // Whole days come from integer division, so the remainder is dropped: a check-in to
            // check-out span of 2.5 days (216,000,000 ms) gives 2, and a check-out before check-in
            // gives a negative count.
            final int losDays = (int) (totalStayDiff / TimeUnit.HOURS.toMillis(24));
            setLengthOfStayDayQuantity(String.valueOf(losDays));
            setMembershipStatusCode(ur.getMciStatus());

            // Arrival and departure are stored already formatted as strings, while the survey
            // timestamps are kept as longs and formatted later in toJson.
            setDepartureDate(DateTools.formatMonthDayTime(ur.getCheckOutDateMillis()));
            setArrivalDate(DateTools.formatMonthDayTime(ur.getCheckInDateMillis()));
            setRoomNumber(ur.getRoomNumber());
            setAddressLine1(ur.getPropertyAddressStreet());
            setPmsConfirmationId(ur.getConfirmationNumber());
            setHotelName(ur.getHotelName());
            setCityName(ur.getPropertyAddressCity());
            // The hotel code goes out under the plain ID key.
            setId(ur.getHotelCode());

            // The rate plan, property and customer blocks are each guarded separately, so one
            // missing block leaves only its own fields null.
            if (ur.getPrimaryRatePlan() != null) {
                setPropertyRatePlan(ur.getPrimaryRatePlan().getCode());
            }

            if (ur.getProperty() != null) {
                // The same country code fills both COUNTRY_TWO_CHAR_CD and PROP_COUNTRY.
                setCountryTwoCharacterCode(ur.getProperty().getCountryCode());
                setPostalCode(ur.getProperty().getPostalCode());
                setPropertyCountry(ur.getProperty().getCountryCode());
            }

            if (ur.getCustomerInfo() != null) {
                setEmailAddress(ur.getCustomerInfo().email1);
                // Guest and member phone numbers both receive the same normalized telephone value.
                setGuestPhoneNumber(ur.getCustomerInfo().telephone.getNormalizedValue());
                setMemberPhoneNumber(ur.getCustomerInfo().telephone.getNormalizedValue());
                setGuestFirstName(ur.getCustomerInfo().nameFirst);
                setGuestLastName(ur.getCustomerInfo().nameLast);
                setSpgMembershipId(ur.getCustomerInfo().spgNumber);
                setMembershipTierCode(ur.getCustomerInfo().spgLevel);
            }
        }
        // This runs outside the null check, so LANG is set even without a reservation, using the
        // language of the locale that LocalizationTools returns.
        setLanguage(LocalizationTools.getUsableLocale().getLanguage());
    }

    public void setMembershipStatusCode(String code) {
        mMembershipStatusCode = code;
    }

    public void setEmailAddress(String email) {
        mEmailAddress = email;
    }

    public void setDepartureDate(String date) {
        mDepartureDate = date;
    }

    public void setPmsConfirmationId(String id) {
        mPmsConfirmationId = id;
    }

    public void setPropertyRatePlan(String plan) {
        mPropertyRatePlan = plan;
    }

    public void setSurveySubmitTime(long time) {
        mSurveySubmitTime = time;
    }

    public void setPropertyCountry(String country) {
        mPropertyCountry = country;
    }

    /**
     * The constructor never calls this setter, nor the ones for guest master id, room-night
     * quantity, property master id, name prefix, point balance and employee indicator. Their
     * values are sent only if a caller sets them.
     */
    public void setAmbassadorGuestNew(String guest) {
        mAmbassadorGuestNew = guest;
    }

    public void setCountryTwoCharacterCode(String code) {
        mCountryTwoCharacterCode = code;
    }

    public void setCurrentGuestMasterProodId(String id) {
        mCurrentGuestMasterProofId = id;
    }

    public void setRoomNumber(String number) {
        mRoomNumber = number;
    }

    public void setLanguage(String lang) {
        mLanguage = lang;
    }

    public void setArrivalDate(String dateKey) {
        mArrivalDate = dateKey;
    }

    public void setLengthOfStayDayQuantity(String los) {
        mLengthOfStayDayQuantity = los;
    }

    public void setGuestStayRoomNightQuantity(String qty) {
        mGuestStayRoomNightQuantity = qty;
    }

    public void setGuestPhoneNumber(String phone) {
        mGuestPhoneNumber = phone;
    }

    public void setPropertyMasterId(String id) {
        mPropertyMasterId = id;
    }

    public void setGuestFirstName(String name) {
        mGuestFirstName = name;
    }

    public void setAddressLine1(String address) {
        mAddressLineText1 = address;
    }

    public void setMembershipTierCode(String code) {
        mMembershipTierCode = code;
    }

    public void setGuestNamePrefixCode(String code) {
        mGuestNamePrefixCode = code;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setCityName(String city) {
        mCityName = city;
    }

    public void setGuestLastName(String name) {
        mGuestLastName = name;
    }

    public void setCurrentBalancePointQuantity(String qty) {
        mCurrentBalancePointQuantity = qty;
    }

    public void setEmpInd(String ind) {
        mEmpInd = ind;
    }

    public void setSpgMembershipId(String id) {
        mSpgMembershipId = id;
    }

    public void setSurveyStartTime(long time) {
        mSurveyStartTime = time;
    }

    public void setHotelName(String hotel) {
        mHotelName = hotel;
    }

    public void setPostalCode(String code) {
        mPostalCode = code;
    }

    public void setMemberPhoneNumber(String phone) {
        mMemberPhoneNumber = phone;
    }

    /**
     * This is the only getter; every other field can be read only through toJson.
     */
    public String getPropertyMasterId() {
        return mPropertyMasterId;
    }

    public void onSurveyStart() {
        // getTimeInMillis returns epoch milliseconds, which do not depend on the calendar's time
        // zone, so choosing UTC does not change the stored value. A second call overwrites the
        // earlier start time.
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        setSurveyStartTime(cal.getTimeInMillis());
    }

    /**
     * Stores the current epoch time in milliseconds as the submit timestamp.
     */
    public void onSurveyComplete() {
        // As with the start time, a repeated call replaces the earlier submit time.
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        setSurveySubmitTime(cal.getTimeInMillis());
    }

    /**
     * The whole JSON object is wrapped, as text, in a single form pair named additionalData. A
     * JSONException from toJson reaches the caller.
     */
    public BasicNameValuePair toNVP() throws JSONException {
        return new BasicNameValuePair(JSON_ADDITIONAL_DATA, this.toJson().toString());
    }

    public JSONObject toJson() throws JSONException {
        // putOpt skips any entry whose value is null, so unset string fields are left out of the
        // object rather than written as null. JSONObject does not guarantee the key order in its
        // output.
        final JSONObject ad = new JSONObject();
        // Being primitives, the timestamps cannot be null, so they are passed to the formatter
        // even when still 0.
        ad.putOpt(SURVEY_START_TIME, DateTools.formatMonthDayTime(mSurveyStartTime));
        ad.putOpt(SURVEY_SUBMIT_TIME, DateTools.formatMonthDayTime(mSurveySubmitTime));
        ad.putOpt(MBRSHP_STS_CD, mMembershipStatusCode);
        ad.putOpt(EMAILADDRESS, mEmailAddress);
        ad.putOpt(DPRT_DATE_KEY, mDepartureDate);
        ad.putOpt(PMS_CONF_ID, mPmsConfirmationId);
        ad.putOpt(PROP_RATE_PLAN_ID, mPropertyRatePlan);
        ad.putOpt(PROP_COUNTRY, mPropertyCountry);
        ad.putOpt(AMBASSADOR_GUEST_NEW, mAmbassadorGuestNew);
        ad.putOpt(COUNTRY_TWO_CHAR_CD, mCountryTwoCharacterCode);
        ad.putOpt(CURRENT_GST_MASTER_PROF_ID, mCurrentGuestMasterProofId);
        ad.putOpt(ROOM_NUMBER, mRoomNumber);
        ad.putOpt(LANG, mLanguage);
        ad.putOpt(ARV_DATE_KEY, mArrivalDate);
        ad.putOpt(LOS_DAY_QTY, mLengthOfStayDayQuantity);
        ad.putOpt(GST_STAY_RM_NT_QTY, mGuestStayRoomNightQuantity);
        ad.putOpt(GST_PHONE_NUM, mGuestPhoneNumber);
        ad.putOpt(PROP_MASTER_ID, mPropertyMasterId);
        ad.putOpt(GST_FIRST_NAME, mGuestFirstName);
        ad.putOpt(ADDR_LN_TEXT_1, mAddressLineText1);
        ad.putOpt(MBRSHP_TIER_CD, mMembershipTierCode);
        ad.putOpt(GST_NAME_PREFIX_CD, mGuestNamePrefixCode);
        ad.putOpt(ID, mId);
        ad.putOpt(CITY_NAME, mCityName);
        ad.putOpt(GST_LAST_NAME, mGuestLastName);
        ad.putOpt(CURRENT_BAL_POINT_QTY, mCurrentBalancePointQuantity);
        ad.putOpt(EMP_IND, mEmpInd);
        ad.putOpt(SPG_MBRSHP_ID, mSpgMembershipId);
        ad.putOpt(HOTEL_NAME, mHotelName);
        ad.putOpt(POSTAL_CD, mPostalCode);
        ad.putOpt(MBR_PHONE_NUM, mMemberPhoneNumber);
        return ad;
    }
}
