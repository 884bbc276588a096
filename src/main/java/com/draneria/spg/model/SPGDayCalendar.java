/*
 * Holds one day's rate data: ten slots, one per stay length of one to ten nights, each with the
 * cheapest positive amount before tax and its currency code, plus award points data. The JSON
 * constructor parses the effective date and fills each slot from every rate whose
 * minimum-to-maximum stay range covers it. It then reads award info. mergeFrom folds another day's
 * slots and award data into this one with the same lowest-positive rule. The Parcel constructor
 * and writeToParcel move the fields through an Android Parcel in one fixed order.
 */
package com.draneria.spg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.spg.SPGException;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPGDayCalendar implements Parcelable {
    private static final Logger logger = LoggerFactory.getLogger(SPGDayCalendar.class);
    /**
     * Slot i belongs to a stay of i + 1 nights; 0.0 marks an empty slot that any later rate or
     * merge fills. The length of 10 matches normalizeLos's range and mergeFrom's loop.
     */
    private double[] amounts = new double[10];
    /**
     * Parallel to amounts: a slot's code is always written in the same step as its amount.
     */
    private String[] currencyCodes = new String[10];
    /**
     * Millisecond instant of the effective date's start of day, parsed in the default time zone
     * because the formatter sets no zone.
     */
    private long effectiveMillis;
    private long startMillis;
    /**
     * False from the no-arg constructor; becomes true when award info has positive avgPoints or a
     * merged calendar has an award.
     */
    private Boolean awardAvailable;
    private long avgPoints;
    private double avgAmount;

    @SuppressWarnings("UnusedDeclaration")
    public SPGDayCalendar(Parcel source) {
        this.amounts = source.createDoubleArray();
        this.currencyCodes = source.createStringArray();
        this.effectiveMillis = source.readLong();
        this.startMillis = source.readLong();
        int award = source.readInt();
        this.awardAvailable = award == 1;
        this.avgPoints = source.readLong();
        this.avgAmount = source.readDouble();
    }

    public SPGDayCalendar() {
        // just call the default constructor
        super();
        // Starts the flag at false rather than null, so the unboxing in writeToParcel and
        // mergeFrom has a value to read.
        this.setAwardAvailable(false);
    }

    public SPGDayCalendar(JSONObject datum) throws SPGException, JSONException {
        // Runs the no-arg constructor first, so the award flag stays false when the datum has no
        // awardInfo.
        this();
        DateTimeFormatter fmt = SPGDayCalendar.getFormatter();


        if (datum.has("effectiveDate")) {
            // Removes every "Z" before parsing against the date-only yyyy-MM-dd pattern.
            String effectiveDate = datum.getString("effectiveDate").replace("Z", "");
            DateTime effectiveDT;
            try {
                // Only IllegalInstantException is wrapped, which Joda throws when the day's start
                // does not exist in the zone; a malformed string raises IllegalArgumentException,
                // which propagates unwrapped.
                effectiveDT = DateTime.parse(effectiveDate, fmt);
            } catch (IllegalInstantException e) {
                throw new SPGException(e.getMessage());
            }
            this.setEffectiveMillis(effectiveDT.getMillis());
        }

        if (datum.has("rates")) {
            JSONObject datumRates = datum.getJSONObject("rates");
            if (datumRates.has("rate")) {
                JSONArray rates = datumRates.getJSONArray("rate");

                for (Integer j = 0; j < rates.length(); j++) {
                    JSONObject rate = rates.getJSONObject(j);

                    String currencyCode = "";
                    double rateAmountBeforeTax = 0.0;

                    if (rate.has("total")) {
                        JSONObject rateValues = rate.getJSONObject("total");
                        currencyCode = rateValues.optString("currencyCode", "");
                        rateAmountBeforeTax = rateValues.optDouble("amountBeforeTax", 0.0);
                    }

                    // An out-of-range value falls back to 1. For example, maxLOS 12 becomes 1, so
                    // with minLOS 2 the loop below runs from 2 to 1 and touches no slot.
                    int maxLOS = this.normalizeLos(rate.optInt("maxLOS", 1));
                    int minLOS = this.normalizeLos(rate.optInt("minLOS", 1));

                    // set the amount/currencyCode on all LOS entries up to the max los
                    for (int los = minLOS; los <= maxLOS; los++) {
                        // Keeps the cheapest positive rate per slot across all rates; minLOS 2 and
                        // maxLOS 4 touch slots 1 to 3. A rate without total contributes 0.0 and an
                        // empty currency code, only to a slot that is still empty.
                        if ((this.amounts[los - 1] == 0.0) || (this.amounts[los - 1] > rateAmountBeforeTax
                                && rateAmountBeforeTax > 0)) {
                            this.amounts[los - 1] = rateAmountBeforeTax;
                            this.currencyCodes[los - 1] = currencyCode;
                        }
                    }
                }
            }

            // Read only inside "rates". avgPoints of 0 keeps the award unavailable, while
            // avgAmount is stored either way.
            if (datumRates.has("awardInfo")) {
                JSONObject awardInfo = datumRates.getJSONObject("awardInfo");
                this.setAvgPoints(awardInfo.optLong("avgPoints", 0));
                this.setAwardAvailable(this.getAvgPoints() > 0);
                this.setAvgAmount(awardInfo.optDouble("avgAmount", 0.0));
            }
        }
    }

    /**
     * Maps any value outside 1..10, including 0 and negatives, to 1, so los - 1 stays a valid
     * index into the ten-slot arrays.
     */
    private int normalizeLos(int los) {
        if ((los <= 0) || (los > 10)) {
            los = 1;
        }

        return los;
    }

    /***
     * @return DateTimeFormatter that use specific Locale to parse DateTime String
     */
    private static DateTimeFormatter cachedFormatter;
    /**
     * Builds the formatter on first use and hands the same instance to every later JSON
     * constructor call.
     */
    private static DateTimeFormatter getFormatter() {
        if (cachedFormatter == null) {
            cachedFormatter = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);
        }
        return cachedFormatter;
    }

    public void setAvgAmount(double avgAmount) {
        this.avgAmount = avgAmount;
    }

    public void setEffectiveMillis(long millis) throws SPGException {
        try {
            this.effectiveMillis = millis;
        } catch (IllegalInstantException e) {
            throw new SPGException(e.getMessage());
        }
    }

    /**
     * Applies the constructor's slot rule per index: for example, 120.0 here and 95.0 there gives
     * 95.0 with the other calendar's currency code. An empty slot here copies the other value even
     * when that value is also 0.0. avgAmount and the dates are not merged.
     */
    public void mergeFrom(SPGDayCalendar calendar) {
        for (int i = 0; i < 10; i++) {
            if ((this.amounts[i] == 0.0) || (this.amounts[i] > calendar.getAmounts()[i]
                    && calendar.getAmounts()[i] > 0)) {
                this.amounts[i] = calendar.getAmounts()[i];
                this.currencyCodes[i] = calendar.getCurrencyCodes()[i];
            }

            if (calendar.getAwardAvailable()) {
                this.awardAvailable = true;
                // use lowest points price for award availability
                if ((this.avgPoints == 0 || this.avgPoints > calendar.getAvgPoints()) && calendar.getAvgPoints() > 0) {
                    this.avgPoints = calendar.getAvgPoints();
                }
            }
        }
    }

    public void setAwardAvailable(Boolean awardAvailable) {
        this.awardAvailable = awardAvailable;
    }

    /**
     * Returns the array itself, so writes through it change this calendar; mergeFrom reads other
     * calendars' slots this way.
     */
    public double[] getAmounts() {
        return amounts;
    }

    public void setAvgPoints(long avgPoints) {
        this.avgPoints = avgPoints;
    }

    public String[] getCurrencyCodes() {
        return this.currencyCodes;
    }

    public long getEffectiveMillis() {
        return this.effectiveMillis;
    }

    public Boolean getAwardAvailable() {
        return this.awardAvailable;
    }

    public long getAvgPoints() {
        return this.avgPoints;
    }

    public double getAvgAmount() {
        return this.avgAmount;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the field order the Parcel constructor reads; the award flag goes out as 1 or 0.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeDoubleArray(this.amounts);
        out.writeStringArray(this.currencyCodes);
        out.writeLong(this.effectiveMillis);
        out.writeLong(this.startMillis);
        out.writeInt(this.awardAvailable ? 1 : 0);
        out.writeLong(this.avgPoints);
        out.writeDouble(this.avgAmount);
    }

    /**
     * Android uses this to rebuild calendars from a Parcel; both required methods delegate to the
     * helpers above them.
     */
    public static final Parcelable.Creator<SPGDayCalendar> CREATOR = new Parcelable.Creator<SPGDayCalendar>() {
        public SPGDayCalendar parseCalendar(Parcel in) {
            return new SPGDayCalendar(in);
        }

        public SPGDayCalendar[] newCalendarArray(int size) {
            return new SPGDayCalendar[size];
        }

        @Override
        public SPGDayCalendar createFromParcel(Parcel source) {
            return parseCalendar(source);
        }

        @Override
        public SPGDayCalendar[] newArray(int size) {
            return newCalendarArray(size);
        }
    };
}
