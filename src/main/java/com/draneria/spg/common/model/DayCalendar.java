package com.draneria.spg.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.spg.common.util.Validator;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the Calendar response
 */
public class DayCalendar implements Parcelable {


    public double getAvgAmount() {
        return avgAmount;
    }

    /**
     * Index i holds the lowest amount found for a stay of i+1 nights, and 0 means no rate.
     * currencyCodesByLos uses the same indexes.
     */
    private double[] amountsByLos;

    /**
     * Also used in deserialization
     */
    private double avgAmount;

    /**
     * The valid range of stay durations
     */
    static final int DURATION_COUNT = 10;

    // Award



    public long getAvgPoints() {
        return avgPoints;
    }

    public Boolean getHasAward() {
        return hasAward;
    }

    private Boolean hasAward;

    /**
     * Also used in deserialization
     */
    private long avgPoints;

    public String[] getCurrencyCodesByLos() {
        return currencyCodesByLos;
    }

    private String[] currencyCodesByLos;

    public long getEffectiveDate() {
        return effectiveDate;
    }

    private long effectiveDate;

    private long expiryDate;

    private static DateTimeFormatter formatter;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Arrays are sized to DURATION_COUNT, so every stay length from 1 to 10 has a slot from the
     * start.
     */
    public DayCalendar() {
        amountsByLos = new double[DURATION_COUNT];
        currencyCodesByLos = new String[DURATION_COUNT];
        setHasAward(false);
    }

    /**
     * The read order must match writeToParcel exactly. hasAward travels as int 1 or 0.
     */
    public DayCalendar(Parcel in) {
        amountsByLos = in.createDoubleArray();
        currencyCodesByLos = in.createStringArray();
        effectiveDate = in.readLong();
        expiryDate = in.readLong();
        hasAward = (in.readInt() == 1);
        avgPoints = in.readLong();
        avgAmount = in.readDouble();
    }

    public DayCalendar(JSONObject json) throws Validator.ValidationException, JSONException {
        this();

        final DateTimeFormatter formatter = getFormatter();

        if (json.has("effectiveDate")) {
            // The incoming value has a Z at the very end. Standard ISO 8601 formatting - means the string is UTC.
            final String date = json.getString("effectiveDate").replace("Z", "");
            // After the Z is stripped, only a yyyy-MM-dd value parses. The formatter has no zone,
            // so the millis are midnight in the device default zone, and a malformed value throws
            // from DateTime.parse.
            try {
                setEffectiveDate(DateTime.parse(date, formatter).getMillis());
            } catch (IllegalInstantException e) {
                throw new Validator.ValidationException(e.getMessage());
            }
        }

        if (json.has("rates")) {
            final JSONObject rates = json.getJSONObject("rates");
            if (rates.has("rate")) {
                final JSONArray rate = rates.getJSONArray("rate");

                for (Integer i = 0; i < rate.length(); i++) {
                    final JSONObject rateAtI = rate.getJSONObject(i);
                    String currencyCode = "";
                    double amount = 0;
                    if (rateAtI.has("total")) {
                        final JSONObject total = rateAtI.getJSONObject("total");
                        currencyCode = total.optString("currencyCode", "");
                        amount = total.optDouble("amountBeforeTax", 0);
                    }
                    // Values outside 1..DURATION_COUNT collapse to 1. For example, minLOS 2 and
                    // maxLOS 4 fill indexes 1 to 3. With minLOS 3 and maxLOS 14, maxLOS becomes 1,
                    // so the loop fills nothing.
                    final int maxLOS = normalizeStay(rateAtI.optInt("maxLOS", 1));
                    int minLOS = normalizeStay(rateAtI.optInt("minLOS", 1));

                    while (minLOS <= maxLOS) {
                        // A slot still at 0 is treated as empty and always takes the incoming
                        // rate. Otherwise it is replaced only by a lower positive amount, and the
                        // currency follows the amount.
                        if (amountsByLos[minLOS - 1] == 0 || (amountsByLos[minLOS - 1] > amount && amount > 0)) {
                            amountsByLos[minLOS - 1] = amount;
                            currencyCodesByLos[minLOS - 1] = currencyCode;
                        }
                        minLOS++;
                    }
                }

            }

            if (rates.has("awardInfo")) {
                final JSONObject awardInfo = rates.getJSONObject("awardInfo");
                setAvgPoints(awardInfo.optLong("avgPoints", 0));

                // hasAward is derived from the points, so a missing or zero avgPoints means no
                // award.
                setHasAward(getAvgPoints() > 0);
                setAvgAmount(awardInfo.optDouble("avgAmount", 0));
            }
        }
    }

    /**
     * Standardize/normalize LOS to 1-10
     * @param durationNights Length of stay
     * @return the length of stay, or 1 when it is out of range
     */
    private int normalizeStay(int durationNights) {
        // For example, 0 or 11 becomes 1 and 7 stays 7.
        int normalizedStay = 1;
        if ((durationNights > 0) && (durationNights <= DURATION_COUNT)) {
            normalizedStay = durationNights;
        }

        return normalizedStay;
    }

    /**
     * @return DateTimeFormatter
     */
    private static DateTimeFormatter getFormatter() {
        // The formatter is created once and shared by all instances.
        if (formatter == null) {
            formatter = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);
        }
        return formatter;
    }

    /**
     *
     * @param avgPoints avgPoints
     */
    public void setAvgPoints(long avgPoints) {
        this.avgPoints = avgPoints;
    }

    /**
     *
     * @param avgAmount avgAmount
     */
    public void setAvgAmount(double avgAmount) {
        this.avgAmount = avgAmount;
    }

    /**
     * @param effectiveDate Start date of price entry in millis
     * @throws Validator.ValidationException When date is not valid
     */
    public void setEffectiveDate(long effectiveDate) throws Validator.ValidationException {
        try {
            this.effectiveDate = effectiveDate;
        } catch (IllegalInstantException e) {
            throw new Validator.ValidationException(e.getMessage());
        }
    }

    /**
     * Add to existing Rate modeling a new incoming rate. For each length of stay the lowest
     * non-zero amount is kept.
     *
     * @param rate Rate to be added.
     */
    public void merge(DayCalendar rate) {
        // Per stay length, the incoming amount wins if this slot is empty, or if the incoming
        // amount is positive and lower. The currency code moves with the amount.
        for (int i = 0; i < DURATION_COUNT; i++) {
            if ((amountsByLos[i] == 0) || ((amountsByLos[i] > rate.getAmountsByLos()[i]) && (rate.getAmountsByLos()[i] > 0))) {
                amountsByLos[i] = rate.getAmountsByLos()[i];
                currencyCodesByLos[i] = rate.getCurrencyCodesByLos()[i];
            }

            // hasAward becomes true if either side has an award. avgPoints takes a positive
            // incoming value when it is unset or when the incoming value is lower.
            if (rate.getHasAward()) {
                hasAward = true;
                if (((avgPoints == 0) || (avgPoints > rate.getAvgPoints())) && (rate.getAvgPoints() > 0)) {
                    avgPoints = rate.getAvgPoints();
                }
            }
        }
    }

    /**
     *
     * @param hasAward hasAward
     */
    public void setHasAward(Boolean hasAward) {
        this.hasAward = hasAward;
    }

    /**
     *
     * @return amountsByLos
     */
    public double[] getAmountsByLos() {
        return amountsByLos;
    }

    /**
     * The write order must stay in step with DayCalendar(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDoubleArray(amountsByLos);
        dest.writeStringArray(currencyCodesByLos);
        dest.writeLong(effectiveDate);
        dest.writeLong(expiryDate);
        dest.writeInt(hasAward ? 1 : 0);
        dest.writeLong(avgPoints);
        dest.writeDouble(avgAmount);
    }


    public static final Parcelable.Creator<DayCalendar> CREATOR = new Parcelable.Creator<DayCalendar>() {

        public DayCalendar createFromParcel(Parcel source) {
            return new DayCalendar(source);
        }

        public DayCalendar[] newArray(int size) {
            return new DayCalendar[size];
        }
    };
}
