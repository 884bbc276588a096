/*
 * Holds one priced room offer. parseRate fills it from a rate JSON object, screens add hotel,
 * room, policy and deposit details through setters, and the display getters return points instead
 * of cash amounts when awardPricing is set. The rate travels between Android components as a
 * Parcelable, so writeToParcel and the private Parcel constructor must handle the same fields in
 * the same order. Taxes and fees share one list per level, rate or stay, and are told apart by the
 * isTax and isFee flags that parseRate sets. amountComparator orders rates by their display
 * nightly amount.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.draneria.shared.ResourceIds;

/**
 * Rate (corresponds to a combination of roomType and ratePlan)
 */
public class SPGRate implements Parcelable, Serializable {

    /**
     * Set only through setTimestamp; writeToParcel does not write it, so a rate rebuilt from a
     * Parcel reads 0 here.
     */
    private long timestamp;
    /**
     * Nightly cash amounts of the selected rate entry: parseRate takes amountBeforeTax from the
     * entry's base block and amountAfterTax from its total block.
     */
    private double amountBeforeTax, amountAfterTax;

    /**
     * totalBeforeTax and totalAfterTax come from the top-level total object, and the two stay
     * amounts come from stayTotal; of these, only the stay amounts feed the display getters.
     */
    private double totalBeforeTax, totalAfterTax, stayBeforeTaxesAndFees, stayAfterTax;

    private String rateTimeUnit;

    /**
     * Read from isDayRate; getStayTypeLabel picks the day or night label from it.
     */
    private boolean dayRate;

    /**
     * Taken from the selected rate entry's base block; getDisplayCurrency replaces it with the
     * empty string in award mode.
     */
    private String currencyCode;

    private int numberOfUnits;
    /**
     * The display dates take the raw date values when setEffectiveDate or setExpireDate runs while
     * they are still null.
     */
    private String effectiveDisplayDate;
    private String expireDisplayDate;
    private String effectiveDate;
    private String expireDate;

    private SPGProperty property;
    private SPGRoomType roomType;
    private SPGRatePlan ratePlan;

    /**
     * Not read from JSON; only setOccupancy and the parcel fill it.
     */
    private int occupancy;

    private String rateDisplayName;
    private String rateDisplayCode;
    private int pricingUnit;
    private String roomPricingType;
    private double extraAmount;

    /**
     * -1 remains when the JSON has no features block or lacks the matching key, which keeps an
     * absent charge distinct from a charge of 0.
     */
    private double rollawayAdultCharge = -1, rollawayChildCharge = -1, rollawayCribCharge = -1;
    // taxes and fees of the stay total
    private ArrayList<SPGTax> stayTaxes;
    // taxes and fees of a single rate
    private ArrayList<SPGTax> rateTaxes;

    private String propertyTitle;
    private String propertyLocation;
    private String rateNote;

    /**
     * Award pricing options
     */

    private boolean awardPricing;
    /**
     * Award totals from awardInfo: totalPoints drives the stay display in award mode and, together
     * with totalAmount, decides between points-only and points-and-cash.
     */
    private int totalPoints;
    private double totalAmount; //for PointsAndCash option only
    /**
     * avgPoints replaces the nightly cash amount in award mode; avgAmount is what
     * getAwardTotalAmount returns.
     */
    private int avgPoints;
    private double avgAmount;
    /**
     * One entry per element of awardInfo.perNight, in JSON order; index 0 is the reference night
     * for hasVaryingPointNights.
     */
    private ArrayList<SPGAwardPerNight> awardNights;

    /**
     * From the selected rate entry's total block; the stay-level pair below comes from stayTotal
     * instead.
     */
    private double excludedTaxes;
    private double excludedFees;

    private double stayExcludedTaxes;
    private double stayExcludedFees;

    /**
     * Null after the no-argument constructor until parseRate or writeToParcel creates it; the JSON
     * and Parcel constructors always create it.
     */
    private ArrayList<SpgAdditionalCharge> stayAdditionalCharges;

    private ArrayList<SpgAdditionalCharge> rateAdditionalCharges;

    /**
     * Filled only by setRateIdentifier or a parcel, and read back through getRateIdentifierValue.
     */
    private String rateIdentifier;

    private String ratePlanCode;
    private String ratePlanCategory;
    private String ratePlanDescription;
    private String rateTypeCode;

    private String rateToken;
    private String roomDescription;
    private String roomName;
    private String roomTypeCode;

    private boolean isGuaranteed;
    private boolean isNonRefundable;

    /**
     * Parsed from maxLOS and minLOS of the selected rate entry; they stay 0 when the keys are
     * absent.
     */
    private int maxLengthOfStay, minLengthOfStay;

    // rate type code of full rates
    private String fullRateMarker = "FULL";

    /**
     * Creates the tax and award-night lists but leaves both additional-charge lists null;
     * parseRate and writeToParcel create those on demand.
     */
    public SPGRate() {
        stayTaxes = new ArrayList<SPGTax>();
        rateTaxes = new ArrayList<SPGTax>();
        awardNights = new ArrayList<SPGAwardPerNight>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side only shifts every later read and scrambles the object. Transient fields
     * that writeToParcel skips keep their initial values here, for example ordinal -1 and
     * hotelCode null.
     */
    private SPGRate(Parcel in) {
        rateIdentifier = in.readString();

        // Booleans are read as ints here but as bytes for dayRate and awardPricing, and each read
        // must use the same width as its write.
        isGuaranteed = in.readInt() == 1;
        isNonRefundable = in.readInt() == 1;
        rateTypeCode = in.readString();
        roomName = in.readString();
        ratePlanCode = in.readString();
        ratePlanCategory = in.readString();
        ratePlanDescription = in.readString();
        dayRate = in.readByte() == 1;
        effectiveDate = in.readString();
        expireDate = in.readString();
        effectiveDisplayDate = in.readString();
        expireDisplayDate = in.readString();
        numberOfUnits = in.readInt();
        occupancy = in.readInt();
        roomTypeCode = in.readString();
        roomDescription = in.readString();
        rateToken = in.readString();
        roomPricingType = in.readString();
        rateTimeUnit = in.readString();
        currencyCode = in.readString();
        amountBeforeTax = in.readDouble();
        amountAfterTax = in.readDouble();
        totalBeforeTax = in.readDouble();
        totalAfterTax = in.readDouble();
        stayBeforeTaxesAndFees = in.readDouble();
        stayAfterTax = in.readDouble();
        maxLengthOfStay = in.readInt();
        minLengthOfStay = in.readInt();
        rollawayAdultCharge = in.readDouble();
        rollawayChildCharge = in.readDouble();
        rollawayCribCharge = in.readDouble();
        stayTaxes = new ArrayList<SPGTax>();
        // Each list is created fresh and filled in place, so all five lists are non-null after
        // unparceling.
        in.readTypedList(stayTaxes, SPGTax.CREATOR);
        rateTaxes = new ArrayList<SPGTax>();
        in.readTypedList(rateTaxes, SPGTax.CREATOR);
        // Each nested object is read with its own class's loader; a null written by
        // writeParcelable comes back as null.
        property = in.readParcelable(SPGProperty.class.getClassLoader());
        roomType = in.readParcelable(SPGRoomType.class.getClassLoader());
        ratePlan = in.readParcelable(SPGRatePlan.class.getClassLoader());
        rateDisplayName = in.readString();
        rateDisplayCode = in.readString();
        pricingUnit = in.readInt();
        extraAmount = in.readDouble();
        propertyTitle = in.readString();
        propertyLocation = in.readString();
        rateNote = in.readString();
        awardPricing = in.readByte() == 1;
        totalPoints = in.readInt();
        totalAmount = in.readDouble();
        avgPoints = in.readInt();
        avgAmount = in.readDouble();

        awardNights = new ArrayList<SPGAwardPerNight>();
        in.readTypedList(awardNights, SPGAwardPerNight.CREATOR);

        excludedTaxes = in.readDouble();
        excludedFees = in.readDouble();
        stayExcludedTaxes = in.readDouble();
        stayExcludedFees = in.readDouble();

        stayAdditionalCharges = new ArrayList<SpgAdditionalCharge>();
        in.readTypedList(stayAdditionalCharges, SpgAdditionalCharge.CREATOR);

        rateAdditionalCharges = new ArrayList<SpgAdditionalCharge>();
        in.readTypedList(rateAdditionalCharges, SpgAdditionalCharge.CREATOR);
        // These three reads restore transient fields that writeToParcel also writes at its end.
        cancelPolicy = in.readString();
        depositPolicy = in.readString();
        tcpExclusion = in.readInt() == 1;
    }

    /**
     * Android looks up this static field by name to rebuild rates, and arrays of rates, from a
     * Parcel.
     */
    public static final Parcelable.Creator<SPGRate> CREATOR = new Parcelable.Creator<SPGRate>() {
        public SPGRate createFromParcel(Parcel in) {
            return new SPGRate(in);
        }

        public SPGRate[] newArray(int size) {
            return new SPGRate[size];
        }
    };

    /**
     * Creates all five lists before parsing, so parseRate never meets a null list on this path.
     */
    public SPGRate(JSONObject rateJson) {
        stayTaxes = new ArrayList<SPGTax>();
        rateTaxes = new ArrayList<SPGTax>();
        awardNights = new ArrayList<SPGAwardPerNight>();
        stayAdditionalCharges = new ArrayList<SpgAdditionalCharge>();
        rateAdditionalCharges = new ArrayList<SpgAdditionalCharge>();
        try {
            parseRate(rateJson);
        } catch (JSONException e) {
            // The exception is logged without its details and not rethrown, so the caller gets a
            // rate holding whatever parseRate had set before the failure.
            logger.error("JSON parse error while creating rate object");
        }
    }

    /**
     * Appends each element of additionalCharges.additionalCharge to the given list. Any
     * JSONException inside is logged and swallowed, so parseRate goes on, and charges appended
     * before the failure remain in the list.
     */
    private void parseAdditionalCharges(JSONObject json, ArrayList<SpgAdditionalCharge> charges) {
        if (json.has("additionalCharges")) {
            try {
                JSONObject jsonCharges = json.getJSONObject("additionalCharges");
                if (jsonCharges.has("additionalCharge")) {
                    JSONArray jsonCharge = jsonCharges.getJSONArray("additionalCharge");
                    for (int i = 0; i < jsonCharge.length(); i++) {
                        charges.add(new SpgAdditionalCharge(jsonCharge.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                logger.error("JSON parse error while parsing additionalCharges object");
            }
        }
    }

    /**
     * Static, so it already exists when the JSON constructor logs a parse error.
     */
    private final static Logger logger = LoggerFactory.getLogger(SPGRate.class);

    /**
     * Comparator for sorting rates based on amount.
     */

    public static final Comparator<SPGRate> amountComparator = new Comparator<SPGRate>() {
        // Sorts ascending by display amount. In award mode the compared value is avgPoints instead
        // of the cash amount.
        public int compare(SPGRate object1, SPGRate object2) {
            // Example: a cash rate of 95.5 sorts before one of 120.0, and an award rate averaging
            // 8000 points sorts after both.
            return Double.compare(object1.getDisplayAmountBeforeTax(),
                    object2.getDisplayAmountBeforeTax());
        }
    };


    public long getTimestamp() {
        return timestamp;
    }

    public int getOccupancy() {
        return occupancy;
    }

    public SPGRoomType getRoomType() {
        return roomType;
    }

    public double getRollawayAdultCharge() {
        return rollawayAdultCharge;
    }

    public double getRollawayChildCharge() {
        return rollawayChildCharge;
    }

    public double getRollawayCribCharge() {
        return rollawayCribCharge;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public String getRateDisplayName() {
        return rateDisplayName;
    }

    public String getRateDisplayCode() {
        return rateDisplayCode;
    }

    public String getRateNote() {
        return rateNote;
    }

    public boolean isAwardPricing() {
        return awardPricing;
    }

    public String getDisplayCurrency() {
        // Award rates show no cash currency, so the empty string is returned in place of
        // currencyCode.
        return awardPricing ? "" : currencyCode;
    }

    /**
     * @return Nightly rate for this combination of roomType and ratePlan
     */
    public double getDisplayAmountBeforeTax() {
        // Example: an award rate with avgPoints 12000 returns 12000.0 even if amountBeforeTax
        // holds a cash figure, while a cash rate returns amountBeforeTax unchanged.
        return awardPricing ? avgPoints : amountBeforeTax;
    }

    /**
     * @return Nightly rate + taxes etc for this combination of roomType and ratePlan
     */
    public double getDisplayAmountAfterTax() {
        // Same switch as getDisplayAmountBeforeTax, so in award mode the before-tax and after-tax
        // values are equal.
        return awardPricing ? avgPoints : amountAfterTax;
    }

    public double getDisplayStayBeforeTaxes() {
        // Award mode returns totalPoints from both stay getters, so points carry no tax split.
        return awardPricing ? totalPoints : stayBeforeTaxesAndFees;
    }

    public double getDisplayStayAfterTax() {
        return awardPricing ? totalPoints : stayAfterTax;
    }

    public String getAwardCurrency() {
        // Returns the literal USD only when an award rate has a positive average cash part;
        // points-only award rates and cash rates get the empty string.
        return awardPricing && avgAmount > 0 ? "USD" : "";
    }

    public double getAwardTotalAmount() {
        // Returns avgAmount, the average rather than totalAmount; the result is 0 unless award
        // pricing is on and avgAmount is above 0.
        return awardPricing && avgAmount > 0 ? avgAmount : 0;
    }

    public double getAwardTotalAmountFromTotal() {
        // Reads totalAmount instead; like getAwardTotalAmount, it returns 0 for cash rates or for
        // amounts that are not positive.
        return awardPricing && totalAmount > 0 ? totalAmount : 0;
    }


    public boolean hasZeroPointNight() {
        // Stops at the first night with 0 or negative points. Example: nights 5000, 0, 5000 give
        // true; cash rates and rates with no nights give false.
        boolean ret = false;
        if (awardPricing) {
            for (int ii = 0; ii < awardNights.size(); ii++) {
                SPGAwardPerNight spgAwardPerNight = awardNights.get(ii);
                if (spgAwardPerNight.getPoints() <= 0) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean isPointsOnly() {
        // Points-only and points-and-cash exclude each other. With totalPoints 10000, a
        // totalAmount of 0 is points-only and 60 is points-and-cash; totalPoints 0 or a negative
        // totalAmount makes both false.
        return awardPricing && totalPoints > 0 && totalAmount == 0;
    }

    public boolean isPointsAndCash() {
        return awardPricing && totalPoints > 0 && totalAmount > 0;
    }

    /**
     * @return true if a night other than the first has non-zero points that differ from the first night
     */
    public boolean hasVaryingPointNights() {
        boolean ret = false;
        if (awardPricing) {
            // Starts at index 1 because night 0 is the reference, so fewer than two nights always
            // yields false. Example: 5000, 0, 5000 is false because zero-point nights are skipped,
            // while 5000, 7000 is true.
            for (int ii = 1; ii < awardNights.size(); ii++) {
                SPGAwardPerNight spgAwardPerNight = awardNights.get(ii);
                if (spgAwardPerNight.getPoints() != 0
                        && spgAwardPerNight.getPoints() != awardNights.get(0).getPoints()) {
                    return true;
                }
            }
        }
        return ret;
    }

    public int getAwardNightCount() {
        // Counts parsed nights, not the stay length; it is 0 when the JSON had no
        // awardInfo.perNight.
        return awardNights.size();
    }

    public double getExcludedFees() {
        return excludedFees;
    }

    public double getExcludedTaxes() {
        return excludedTaxes;
    }

    public String getRatePlanCode() {
        return ratePlanCode;
    }

    public void setAmountBeforeTax(double amountBeforeTax) {
        this.amountBeforeTax = amountBeforeTax;
    }

    public void setNumberOfUnits(int numberOfUnits) {
        this.numberOfUnits = numberOfUnits;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Copies the property's name and location line only while propertyTitle and propertyLocation
     * are empty, so values set earlier, or by an earlier property, are kept. property must be
     * non-null whenever either field is still empty, or the getName or getLocationLine call throws
     * NullPointerException.
     */
    public void setProperty(SPGProperty property) {
        this.property = property;
        if (TextUtils.isEmpty(propertyTitle)) {
            propertyTitle = property.getName();
        }
        if (TextUtils.isEmpty(propertyLocation)) {
            propertyLocation = property.getLocationLine();
        }
    }

    public void setRatePlan(SPGRatePlan ratePlan) {
        this.ratePlan = ratePlan;
    }

    public void setRoomType(SPGRoomType roomType) {
        this.roomType = roomType;
    }

    public void setRatePlanCode(String ratePlanCode) {
        this.ratePlanCode = ratePlanCode;
    }

    /**
     * Can run on an existing rate. Scalars present in the JSON overwrite old values and absent
     * keys leave them, but the tax, night and charge lists are appended to, so parsing the same
     * JSON twice duplicates their entries. A JSONException, for example from a key of the wrong
     * type, stops parsing midway and propagates.
     */
    public void parseRate(JSONObject json)
            throws JSONException {
        if (json.has("ratePlanCode")) {
            setRatePlanCode(json.getString("ratePlanCode"));
        }
        if (json.has("ratePlanCategory")) {
            setRatePlanCategory(json.getString("ratePlanCategory"));
        }
        if (json.has("ratePlanDescription")) {
            setRatePlanDescription(json.getString("ratePlanDescription"));
        }
        if (json.has("isDayRate")) {
            setDayRate(json.getBoolean("isDayRate"));
        }
        if (json.has("effectiveDate")) {
            setEffectiveDate(json.getString("effectiveDate"));
        }
        if (json.has("expireDate")) {
            setExpireDate(json.getString("expireDate"));
        }
        if (json.has("numberOfUnits")) {
            setNumberOfUnits(json.getInt("numberOfUnits"));
        }
        if (json.has("roomTypeCode")) {
            setRoomTypeCode(json.getString("roomTypeCode"));
        }

        // Rollaway charges are overwritten only when both features and the key exist; otherwise
        // they keep -1.
        if (json.has("features")) {
            JSONObject jsonFeatures = json.getJSONObject("features");
            if (jsonFeatures.has("rollawayAdultCharge")) {
                setRollawayAdultCharge(jsonFeatures.getDouble("rollawayAdultCharge"));
            }
            if (jsonFeatures.has("rollawayChildCharge")) {
                setRollawayChildCharge(jsonFeatures.getDouble("rollawayChildCharge"));
            }
            if (jsonFeatures.has("rollawayCribCharge")) {
                setRollawayCribCharge(jsonFeatures.getDouble("rollawayCribCharge"));
            }
        }

        if (json.has("rates")) {
            JSONObject jsonRates = json.getJSONObject("rates");
            if (jsonRates.has("rate")) {
                JSONArray jsonRate = jsonRates.getJSONArray("rate");
                for (int ii = 0; ii < jsonRate.length(); ii++) {
                    JSONObject singleRate = jsonRate.getJSONObject(ii);
                    // Only entries whose rateMode equals "3" as a string, ignoring case, are used,
                    // and entries without rateMode are skipped. When several entries match, later
                    // ones overwrite the scalar fields, while the fees, taxes and charges of every
                    // match accumulate in the same lists.
                    if (singleRate.has("rateMode") &&
                            singleRate.getString("rateMode").equalsIgnoreCase("3")) {
                        if (singleRate.has("roomPricingType")) {
                            setRoomPricingType(singleRate.getString("roomPricingType"));
                        }
                        if (singleRate.has("maxLOS")) {
                            setMaxLengthOfStay(singleRate.getInt("maxLOS"));
                        }
                        if (singleRate.has("minLOS")) {
                            setMinLengthOfStay(singleRate.getInt("minLOS"));
                        }
                        if (singleRate.has("rateTimeUnit")) {
                            setRateTimeUnit(singleRate.getString("rateTimeUnit"));
                        }

                        // Rate-level fees and taxes share rateTaxes; getRateFeeTotal and
                        // getRateTaxTotal filter on the isFee and isTax flags set here.
                        if (singleRate.has("fees")) {
                            JSONObject jsonFees = singleRate.getJSONObject("fees");
                            if (jsonFees.has("fee")) {
                                JSONArray jsonFee = jsonFees.getJSONArray("fee");
                                for (int jj = 0; jj < jsonFee.length(); jj++) {
                                    SPGTax fee = new SPGTax(jsonFee.getJSONObject(jj));
                                    fee.setFee(true);
                                    if (rateTaxes == null) {
                                        rateTaxes = new ArrayList<SPGTax>();
                                    }
                                    rateTaxes.add(fee);
                                }
                            }
                        }

                        // Needed when parseRate runs on an object from the no-argument
                        // constructor, which leaves this list null.
                        if (rateAdditionalCharges == null) {
                            rateAdditionalCharges = new ArrayList<SpgAdditionalCharge>();
                        }
                        parseAdditionalCharges(singleRate, rateAdditionalCharges);

                        if (singleRate.has("base")) {
                            JSONObject jsonBase = singleRate.getJSONObject("base");
                            if (jsonBase.has("currencyCode")) {
                                setCurrencyCode(jsonBase.getString("currencyCode"));
                            }
                            if (jsonBase.has("taxes")) {
                                JSONObject jsonTaxes = jsonBase.getJSONObject("taxes");
                                if (jsonTaxes.has("tax")) {
                                    JSONArray jsonTax = jsonTaxes.getJSONArray("tax");
                                    for (int jj = 0; jj < jsonTax.length(); jj++) {
                                        JSONObject jsonTaxObject = jsonTax.getJSONObject(jj);
                                        SPGTax tax = new SPGTax(jsonTaxObject);
                                        tax.setTax(true);
                                        if (rateTaxes == null) {
                                            rateTaxes = new ArrayList<SPGTax>();
                                        }
                                        rateTaxes.add(tax);
                                    }
                                }
                            }

                            // The base block gives the before-tax nightly amount; the after-tax
                            // amount comes from this entry's total block below.
                            if (jsonBase.has("amountBeforeTax")) {
                                setAmountBeforeTax(jsonBase.getDouble("amountBeforeTax"));
                            }
                        }

                        if (singleRate.has("total")) {
                            JSONObject jsonTotal = singleRate.getJSONObject("total");
                            if (jsonTotal.has("amountAfterTax")) {
                                setAmountAfterTax(jsonTotal.getDouble("amountAfterTax"));
                            }
                            if (jsonTotal.has("amountExcludedTaxes")) {
                                setExcludedTaxes(jsonTotal.getDouble("amountExcludedTaxes"));
                            }
                            if (jsonTotal.has("amountExcludedFees")) {
                                setExcludedFees(jsonTotal.getDouble("amountExcludedFees"));
                            }
                        }
                    }
                }
            }

            // awardInfo sits under rates, beside the rate array, not inside an entry. Its presence
            // alone switches the rate to award mode, even without totalPoints, and all display
            // getters then return points.
            if (jsonRates.has("awardInfo")) {
                setAwardPricing(true);
                JSONObject jsonAwardInfo = jsonRates.getJSONObject("awardInfo");
                if (jsonAwardInfo.has("totalPoints")) {
                    setTotalPoints(jsonAwardInfo.getInt("totalPoints"));
                }
                if (jsonAwardInfo.has("totalAmount")) {
                    setTotalAmount(jsonAwardInfo.getDouble("totalAmount"));
                }
                if (jsonAwardInfo.has("avgPoints")) {
                    setAvgPoints(jsonAwardInfo.getInt("avgPoints"));
                }
                if (jsonAwardInfo.has("avgAmount")) {
                    setAvgAmount(jsonAwardInfo.getDouble("avgAmount"));
                }
                if (jsonAwardInfo.has("perNight")) {
                    JSONArray jsonNight = jsonAwardInfo.getJSONArray("perNight");
                    for (int jj = 0; jj < jsonNight.length(); jj++) {
                        SPGAwardPerNight night = new SPGAwardPerNight(jsonNight.getJSONObject(jj));
                        if (awardNights == null) {
                            awardNights = new ArrayList<SPGAwardPerNight>();
                        }
                        awardNights.add(night);
                    }
                }
            } else {
                // Reached only when rates exists; JSON without rates leaves awardPricing
                // unchanged.
                setAwardPricing(false);
            }
        }
        if (json.has("rateToken")) {
            setRateToken(json.getString("rateToken"));
        }
        // The top-level total, separate from the per-entry total read above; it fills only
        // totalAfterTax and totalBeforeTax.
        if (json.has("total")) {
            JSONObject jsonTotal = json.getJSONObject("total");
            if (jsonTotal.has("amountAfterTax")) {
                setTotalAfterTax(jsonTotal.getDouble("amountAfterTax"));
            }
            if (jsonTotal.has("amountBeforeTax")) {
                setTotalBeforeTax(jsonTotal.getDouble("amountBeforeTax"));
            }
        }

        // Stay-level figures. Fees are appended to stayTaxes before taxes, so within one parse the
        // list holds all fees first.
        if (json.has("stayTotal")) {
            JSONObject jsonTotal = json.getJSONObject("stayTotal");

            if (jsonTotal.has("amountAfterTax")) {
                setStayAfterTax(jsonTotal.getDouble("amountAfterTax"));
            }

            if (jsonTotal.has("amountBeforeTaxesAndFees")) {
                setStayBeforeTaxes(jsonTotal.getDouble("amountBeforeTaxesAndFees"));
            }

            if (jsonTotal.has("fees")) {
                JSONObject fees = jsonTotal.getJSONObject("fees");
                if (fees.has("fee")) {
                    JSONArray jsonFee = fees.getJSONArray("fee");
                    for (int jj = 0; jj < jsonFee.length(); jj++) {
                        JSONObject jsonTaxObject = jsonFee.getJSONObject(jj);
                        SPGTax tax = new SPGTax(jsonTaxObject);
                        tax.setFee(true);
                        if (stayTaxes == null) {
                            stayTaxes = new ArrayList<SPGTax>();
                        }
                        stayTaxes.add(tax);
                    }
                }
            }

            // This null check covers the no-argument constructor path, as for the rate-level list.
            if (stayAdditionalCharges == null) {
                stayAdditionalCharges = new ArrayList<SpgAdditionalCharge>();
            }
            parseAdditionalCharges(jsonTotal, stayAdditionalCharges);

            if (jsonTotal.has("taxes")) {
                JSONObject taxes = jsonTotal.getJSONObject("taxes");
                if (taxes.has("tax")) {
                    JSONArray jsonTaxList = taxes.getJSONArray("tax");
                    for (int jj = 0; jj < jsonTaxList.length(); jj++) {
                        JSONObject jsonTaxObject = jsonTaxList.getJSONObject(jj);
                        SPGTax tax = new SPGTax(jsonTaxObject);
                        tax.setTax(true);
                        if (stayTaxes == null) {
                            stayTaxes = new ArrayList<SPGTax>();
                        }
                        stayTaxes.add(tax);
                    }
                }
            }

            if (jsonTotal.has("amountExcludedTaxes")) {
                setStayExcludedTaxes(jsonTotal.getDouble("amountExcludedTaxes"));
            }

            if (jsonTotal.has("amountExcludedFees")) {
                setStayExcludedFees(jsonTotal.getDouble("amountExcludedFees"));
            }
        }
    }

    public void setDayRate(boolean dayRate) {
        this.dayRate = dayRate;
    }


    public double getStayExcludedTaxes() {
        return stayExcludedTaxes;
    }

    public double getStayExcludedFees() {
        return stayExcludedFees;
    }

    public ArrayList<SpgAdditionalCharge> getRateAdditionalCharges() {
        return rateAdditionalCharges;
    }

    public ArrayList<SpgAdditionalCharge> getStayAdditionalCharges() {
        return stayAdditionalCharges;
    }

    public int getNumberOfUnits() {
        return numberOfUnits;
    }

    public void setAmountAfterTax(double amountAfterTax) {
        this.amountAfterTax = amountAfterTax;
    }

    public void setMaxLengthOfStay(int maxLengthOfStay) {
        this.maxLengthOfStay = maxLengthOfStay;
    }

    public void setRatePlanCategory(String ratePlanCategory) {
        this.ratePlanCategory = ratePlanCategory;
    }

    public void setGuaranteed(boolean isGuaranteed) {
        this.isGuaranteed = isGuaranteed;
    }

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    public void setTotalAfterTax(double totalAfterTax) {
        this.totalAfterTax = totalAfterTax;
    }


    public void setMinLengthOfStay(int minLengthOfStay) {
        this.minLengthOfStay = minLengthOfStay;
    }

    /**
     * effectiveDisplayDate takes this value only while it is still null. Call
     * setEffectiveDisplayDate first to keep a separate display date; later calls here never update
     * the display date.
     */
    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
        if (effectiveDisplayDate == null) {
            effectiveDisplayDate = effectiveDate;
        }
    }

    public void setNonRefundable(boolean isNonRefundable) {
        this.isNonRefundable = isNonRefundable;
    }


    public String getRateToken() {
        return rateToken;
    }

    /**
     * Same rule as setEffectiveDate, applied to expireDisplayDate.
     */
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
        if (expireDisplayDate == null) {
            expireDisplayDate = expireDate;
        }
    }

    public void setAwardPricing(boolean awardPricing) {
        this.awardPricing = awardPricing;
    }

    public void setStayBeforeTaxes(double stayBeforeTaxesAndFees) {
        this.stayBeforeTaxesAndFees = stayBeforeTaxesAndFees;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    /**
     * @return string resource id of the stay type label
     */
    public int getStayTypeLabel() {
        return dayRate ? ResourceIds.stay_type_day : ResourceIds.stay_type_night;
    }

    public void setStayAfterTax(double stayAfterTax) {
        this.stayAfterTax = stayAfterTax;
    }

    public void setPricingUnit(int pricingUnit) {
        this.pricingUnit = pricingUnit;
    }

    public void setRoomTypeCode(String roomTypeCode) {
        this.roomTypeCode = roomTypeCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setTotalBeforeTax(double totalBeforeTax) {
        this.totalBeforeTax = totalBeforeTax;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setRateToken(String rateToken) {
        this.rateToken = rateToken;
    }

    public double getAmountBeforeTax() {
        return amountBeforeTax;
    }


    public void setRollawayAdultCharge(double rollawayAdultCharge) {
        this.rollawayAdultCharge = rollawayAdultCharge;
    }

    public void setAvgPoints(int avgPoints) {
        this.avgPoints = avgPoints;
    }

    public void setRoomPricingType(String roomPricingType) {
        this.roomPricingType = roomPricingType;
    }

    public double getAmountAfterTax() {
        return amountAfterTax;
    }

    public SPGAwardPerNight getAwardNight(int whichNight) {
        // Throws IndexOutOfBoundsException for whichNight outside 0 to getAwardNightCount() - 1.
        return awardNights.get(whichNight);
    }

    public void setRollawayChildCharge(double rollawayChildCharge) {
        this.rollawayChildCharge = rollawayChildCharge;
    }

    public void setRateTimeUnit(String rateTimeUnit) {
        this.rateTimeUnit = rateTimeUnit;
    }


    public double getStayBeforeTaxesAndFees() {
        return stayBeforeTaxesAndFees;
    }

    public void setRollawayCribCharge(double rollawayCribCharge) {
        this.rollawayCribCharge = rollawayCribCharge;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getMaxLengthOfStay() {
        return maxLengthOfStay;
    }

    public void setExtraAmount(double extraAmount) {
        this.extraAmount = extraAmount;
    }

    public void setRateIdentifier(String rateIdentifier) {
        this.rateIdentifier = rateIdentifier;
    }

    public int getMinLengthOfStay() {
        return minLengthOfStay;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setRateTypeCode(String rateTypeCode) {
        this.rateTypeCode = rateTypeCode;
    }

    public ArrayList<SPGTax> getStayTaxes() {
        return stayTaxes;
    }

    public void setAvgAmount(double avgAmount) {
        this.avgAmount = avgAmount;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }


    public ArrayList<SPGTax> getRateTaxes() {
        return rateTaxes;
    }


    public void setExcludedFees(double excludedFees) {
        this.excludedFees = excludedFees;
    }

    public void setEffectiveDisplayDate(String effectiveDisplayDate) {
        this.effectiveDisplayDate = effectiveDisplayDate;
    }

    /**
     * Sums only entries flagged as taxes. Example: a tax of 10.5 and a fee of 5 in rateTaxes give
     * 10.5 here and 5 from getRateFeeTotal.
     */
    public double getRateTaxTotal() {
        double taxTotal = 0.0;
        for (SPGTax tax : rateTaxes) {
            if (tax.isTax()) {
                taxTotal += tax.getAmount();
            }
        }
        return taxTotal;
    }

    public void setExcludedTaxes(double excludedTaxes) {
        this.excludedTaxes = excludedTaxes;
    }

    public void setExpireDisplayDate(String expireDisplayDate) {
        this.expireDisplayDate = expireDisplayDate;
    }

    /**
     * Counterpart of getRateTaxTotal over fee-flagged entries; stayTaxes is not included.
     */
    public double getRateFeeTotal() {
        double feeTotal = 0.0;
        for (SPGTax fee : rateTaxes) {
            if (fee.isFee()) {
                feeTotal += fee.getAmount();
            }
        }
        return feeTotal;
    }


    public void setStayExcludedTaxes(double stayExcludedTaxes) {
        this.stayExcludedTaxes = stayExcludedTaxes;
    }

    public void setRatePlanDescription(String ratePlanDescription) {
        this.ratePlanDescription = ratePlanDescription;
    }

    public String getRateIdentifierValue() {
        return rateIdentifier;
    }

    public void setStayExcludedFees(double stayExcludedFees) {
        this.stayExcludedFees = stayExcludedFees;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRateDisplayName(String rateDisplayName) {
        this.rateDisplayName = rateDisplayName;
    }

    public boolean isGuaranteedRate() {
        return isGuaranteed;
    }

    public void setRateDisplayCode(String rateDisplayCode) {
        this.rateDisplayCode = rateDisplayCode;
    }

    public boolean isNonRefundableRate() {
        return isNonRefundable;
    }

    public void setRateNote(String rateNote) {
        this.rateNote = rateNote;
    }

    public boolean isFullRate() {
        // Case-insensitive match against fullRateMarker, so full or Full also count; a null or
        // empty rateTypeCode gives false. rateTypeCode is filled by setRateTypeCode or a parcel,
        // not by parseRate.
        return !TextUtils.isEmpty(rateTypeCode) && fullRateMarker.equalsIgnoreCase(rateTypeCode);

    }

    @Override
    public String toString() {
        // Shows only the stay total after tax, without currency or identifiers.
        return "Total: " + stayAfterTax;
    }

    public String getEffectiveDisplayDate() {
        return effectiveDisplayDate;
    }

    public String getExpireDisplayDate() {
        return expireDisplayDate;
    }

    public SPGProperty getProperty() {
        return property;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must write the same fields, in the same order and width, that the Parcel constructor reads.
     * Null lists are first replaced on this object with empty ones, so the reader always gets a
     * list.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rateIdentifier);
        dest.writeInt(isGuaranteed ? 1 : 0);
        dest.writeInt(isNonRefundable ? 1 : 0);
        dest.writeString(rateTypeCode);
        dest.writeString(roomName);
        dest.writeString(ratePlanCode);
        dest.writeString(ratePlanCategory);
        dest.writeString(ratePlanDescription);
        dest.writeByte((byte) (dayRate ? 1 : 0));
        dest.writeString(effectiveDate);
        dest.writeString(expireDate);
        dest.writeString(effectiveDisplayDate);
        dest.writeString(expireDisplayDate);
        dest.writeInt(numberOfUnits);
        dest.writeInt(occupancy);
        dest.writeString(roomTypeCode);
        dest.writeString(roomDescription);
        dest.writeString(rateToken);
        dest.writeString(roomPricingType);
        dest.writeString(rateTimeUnit);
        dest.writeString(currencyCode);
        dest.writeDouble(amountBeforeTax);
        dest.writeDouble(amountAfterTax);
        dest.writeDouble(totalBeforeTax);
        dest.writeDouble(totalAfterTax);
        dest.writeDouble(stayBeforeTaxesAndFees);
        dest.writeDouble(stayAfterTax);
        dest.writeInt(maxLengthOfStay);
        dest.writeInt(minLengthOfStay);
        dest.writeDouble(rollawayAdultCharge);
        dest.writeDouble(rollawayChildCharge);
        dest.writeDouble(rollawayCribCharge);
        if (stayTaxes == null) {
            stayTaxes = new ArrayList<SPGTax>();
        }
        dest.writeTypedList(stayTaxes);
        if (rateTaxes == null) {
            rateTaxes = new ArrayList<SPGTax>();
        }
        dest.writeTypedList(rateTaxes);
        // Nested objects are written with flags 0 and may be null.
        dest.writeParcelable(property, 0);
        dest.writeParcelable(roomType, 0);
        dest.writeParcelable(ratePlan, 0);
        dest.writeString(rateDisplayName);
        dest.writeString(rateDisplayCode);
        dest.writeInt(pricingUnit);
        dest.writeDouble(extraAmount);
        dest.writeString(propertyTitle);
        dest.writeString(propertyLocation);
        dest.writeString(rateNote);
        dest.writeByte((byte) (awardPricing ? 1 : 0));
        dest.writeInt(totalPoints);
        dest.writeDouble(totalAmount);
        dest.writeInt(avgPoints);
        dest.writeDouble(avgAmount);
        if (awardNights == null) {
            awardNights = new ArrayList<SPGAwardPerNight>();
        }
        dest.writeTypedList(awardNights);

        dest.writeDouble(excludedTaxes);
        dest.writeDouble(excludedFees);
        dest.writeDouble(stayExcludedTaxes);
        dest.writeDouble(stayExcludedFees);

        if (stayAdditionalCharges == null) {
            stayAdditionalCharges = new ArrayList<SpgAdditionalCharge>();
        }
        dest.writeTypedList(stayAdditionalCharges);

        if (rateAdditionalCharges == null) {
            rateAdditionalCharges = new ArrayList<SpgAdditionalCharge>();
        }
        dest.writeTypedList(rateAdditionalCharges);
        // These three transient fields are parceled, so they survive being passed between
        // components even though Java serialization drops them. hotelCode, roomId,
        // keylessParticipationLevel, tcpException, ordinal, the deposit fields and timestamp are
        // not written.
        dest.writeString(cancelPolicy);
        dest.writeString(depositPolicy);
        dest.writeInt(tcpExclusion ? 1 : 0);
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public String getPropertyLocation() {
        return propertyLocation;
    }

    public SPGRatePlan getRatePlan() {
        return ratePlan;
    }

    // What the rate, booking and reservation screens read beyond the parsed rate.

    /** Set by the rate list, not parsed. */
    private transient String hotelCode;
    private transient String roomId;
    private transient String cancelPolicy;
    private transient String depositPolicy;
    private transient String keylessParticipationLevel;
    private transient boolean tcpException;
    private transient boolean tcpExclusion;
    /**
     * -1 marks an unset position. A rate rebuilt by Java serialization skips this initializer, so
     * there ordinal reads 0.
     */
    private transient long ordinal = -1;

    /** The first night of the stay, yyyy-MM-dd. */
    public String getArrivalDate() {
        // Returns the raw effectiveDate, not effectiveDisplayDate; getDepartureDate likewise
        // returns the raw expireDate.
        return effectiveDate;
    }

    /** The day of departure, yyyy-MM-dd. */
    public String getDepartureDate() {
        return expireDate;
    }

    /** The hotel's code: the one set, else the hotel's. */
    public String getHotelCode() {
        // A non-null hotelCode is returned even if empty. With neither a hotelCode nor a property
        // the result is null; otherwise the property's code is read on every call.
        return hotelCode != null || getProperty() == null ? hotelCode : getProperty().getHotelCode();
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public String getHotelName() {
        // Null when no property has been set; getCheckinTime and getCheckOutTime follow the same
        // rule.
        return getProperty() == null ? null : getProperty().getName();
    }

    public String getCheckinTime() {
        return getProperty() == null ? null : getProperty().getCheckIn();
    }

    public String getCheckOutTime() {
        return getProperty() == null ? null : getProperty().getCheckOut();
    }

    /** The room the rate is for: the id set by the rate list, else its room type code. */
    public String getRoomId() {
        // Only null falls back to roomTypeCode; an empty roomId is returned as it is.
        return roomId != null ? roomId : getRoomTypeCode();
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCancelPolicy() {
        return cancelPolicy;
    }

    public void setCancelPolicy(String cancelPolicy) {
        this.cancelPolicy = cancelPolicy;
    }

    public String getDepositPolicy() {
        return depositPolicy;
    }

    /**
     * Fills the same depositPolicy field that getDepositPolicy and the parcel use.
     */
    public void setDepositPolicyDesc(String depositPolicy) {
        this.depositPolicy = depositPolicy;
    }

    public String getKeylessParticipationLevel() {
        return keylessParticipationLevel;
    }

    public void setKeylessParticipationLevel(String keylessParticipationLevel) {
        this.keylessParticipationLevel = keylessParticipationLevel;
    }

    public boolean isTcpException() {
        return tcpException;
    }

    public void setTcpException(boolean tcpException) {
        this.tcpException = tcpException;
    }

    public boolean isTcpExclusion() {
        return tcpExclusion;
    }

    public void setTcpExclusion(boolean tcpExclusion) {
        this.tcpExclusion = tcpExclusion;
    }

    /** The rate's place in the list it came in; -1 when unset. */
    public long getID() {
        // Returns ordinal, not an identifier taken from the JSON.
        return ordinal;
    }

    public void setOrdinal(long ordinal) {
        this.ordinal = ordinal;
    }

    /**
     * Neither deposit field is parsed or parceled, so both stay 0 until a setter fills them.
     */
    private transient int depositAmount;
    private transient double depositPercent;

    /** The deposit the rate asks for: a fixed amount, or a percentage of the stay. */
    public int getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(int depositAmount) {
        this.depositAmount = depositAmount;
    }

    public double getDepositPercent() {
        return depositPercent;
    }

    public void setDepositPercent(double depositPercent) {
        this.depositPercent = depositPercent;
    }
}
