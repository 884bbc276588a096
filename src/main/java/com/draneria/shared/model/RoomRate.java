/*
 * Holds one bookable room rate and reads prices, award data and policies out of the nested rate
 * objects it carries. Most getters create a missing nested object on first access and store it, so
 * callers can chain calls such as getStayTotal().getAmountAfterTax() without null checks.
 * Per-night figures come from the rate that getRate selects inside getRates(), while award figures
 * come from getAwardInfo, and the primary/secondary getters switch between points and cash
 * depending on isAward. Instances travel between Android components as a Parcelable, whose write
 * and read steps must keep the same field order, and can also be Java-serialized.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.AppResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RoomRate implements Parcelable, Serializable {

    /**
     * Java serialization checks this value, so changing it makes instances serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 198027967653703598L;

    /**
     * Sorts by getPrimaryAmount, which is average points for award rates and a cash amount
     * otherwise, so mixed lists compare raw numbers: an award averaging 25000 points sorts after a
     * cash rate of 120.5.
     */
    public static final Comparator<RoomRate> PRIMARY_AMOUNT_COMPARATOR = new Comparator<RoomRate>() {
        @Override
        public int compare(RoomRate r1, RoomRate r2) {
            // Amounts are compared exactly, so any difference between them decides the order.
            return Double.compare(r1.getPrimaryAmount(), r2.getPrimaryAmount());
        }
    };

    /**
     * Value returned by getRateType, chosen from the rate plan's rate preference string.
     */
    public enum RateType{
        FREE_NIGHTS, CASH_N_POINTS, CASH_N_OTHERS
    }

    /**
     * Rollaway charges for one rate, filled only by parceling or by code in this package, since
     * the constructor is package-private and there are no setters.
     */
    public static class Features implements Parcelable, Serializable {
        private static final long serialVersionUID = 5396173957113208491L;

        public static final Parcelable.Creator<Features> CREATOR = new Parcelable.Creator<Features>() {
            @Override
            public Features createFromParcel(Parcel in) {
                return new Features(in);
            }

            @Override
            public Features[] newArray(int size) {
                return new Features[size];
            }
        };

        Features() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The three charges are written adult, child, crib; the Parcel constructor below must read
         * them in that same order or the values land in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeDouble(this.rollawayAdultCharge);
            parcel.writeDouble(this.rollawayChildCharge);
            parcel.writeDouble(this.rollawayCribCharge);
        }

        private Features(Parcel in) {
            this.rollawayAdultCharge = in.readDouble();
            this.rollawayChildCharge = in.readDouble();
            this.rollawayCribCharge = in.readDouble();
        }

        private double rollawayAdultCharge;

        private double rollawayChildCharge;

        private double rollawayCribCharge;

        public double getRollawayAdultCharge() {
            return rollawayAdultCharge;
        }

        public double getRollawayChildCharge() {
            return rollawayChildCharge;
        }

        public double getRollawayCribCharge() {
            return rollawayCribCharge;
        }
    }

    /**
     * After-tax and before-tax amounts, reachable through getTotal, with the same package-only
     * construction as Features.
     */
    public static class Total implements Parcelable, Serializable {
        private static final long serialVersionUID = -4135380205116699789L;

        public static final Parcelable.Creator<Total> CREATOR = new Parcelable.Creator<Total>() {
            @Override
            public Total createFromParcel(Parcel in) {
                return new Total(in);
            }

            @Override
            public Total[] newArray(int size) {
                return new Total[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Written after-tax first, then before-tax; the Parcel constructor reads them back in
            // this order.
            parcel.writeDouble(this.amountAfterTax);
            parcel.writeDouble(this.amountBeforeTax);
        }

        Total() {

        }

        private Total(Parcel in) {
            this.amountAfterTax = in.readDouble();
            this.amountBeforeTax = in.readDouble();
        }

        private double amountAfterTax;

        private double amountBeforeTax;

        public double getAmountAfterTax() {
            return amountAfterTax;
        }

        public double getAmountBeforeTax() {
            return amountBeforeTax;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each field written here has a matching read in RoomRate(Parcel) at the same position;
        // adding, removing or reordering a field in one place without the other shifts every later
        // value.
        parcel.writeLong(this.id);
        parcel.writeParcelable(this.property, flags);
        parcel.writeParcelable(this.ratePlan, flags);
        parcel.writeParcelable(this.roomType, flags);
        parcel.writeString(this.roomId);
        parcel.writeParcelable(this.cancelPenalty, flags);
        parcel.writeString(this.cancelPolicy);
        parcel.writeString(this.depositPolicy);
        // depositAmount goes over as an int and depositPercent as a double, matching their field
        // types and the readInt/readDouble calls on the other side.
        parcel.writeInt(this.depositAmount);
        parcel.writeDouble(this.depositPercent);
        parcel.writeString(this.depositRequiredDescription);
        parcel.writeInt(this.numberOfAdults);
        parcel.writeInt(this.numberOfChildren);
        // writeStringList also handles a null list, and createStringArrayList then returns null,
        // which getGuaranteeCodes later replaces with an empty list.
        parcel.writeStringList(this.guaranteeCodes);
        parcel.writeString(this.SETNumber);
        // Parcel has no boolean writer here, so each flag is sent as byte 1 or 0 and read back as
        // "not zero".
        parcel.writeByte((byte) (this.memberLevelSearchInd ? 1 : 0));
        parcel.writeByte((byte) (this.tcpException ? 1 : 0));
        parcel.writeByte((byte) (this.tcpExclusion ? 1 : 0));
        parcel.writeString(this.ratePlanCode);
        parcel.writeString(this.ratePlanCategory);
        parcel.writeString(this.ratePlanDescription);
        parcel.writeByte((byte) (this.isDayRate ? 1 : 0));
        parcel.writeString(this.effectiveDate);
        parcel.writeString(this.expireDate);
        parcel.writeInt(this.numberOfUnits);
        parcel.writeString(this.roomTypeCode);
        // Nested objects are written with writeParcelable, which records their class name so the
        // reader can rebuild them, including null ones.
        parcel.writeParcelable(this.features, flags);
        parcel.writeParcelable(this.rates, flags);
        parcel.writeString(this.rateToken);
        parcel.writeParcelable(this.total, flags);
        parcel.writeParcelable(this.stayTotal, flags);
    }

    public static final Parcelable.Creator<RoomRate> CREATOR = new Parcelable.Creator<RoomRate>() {
        @Override
        public RoomRate createFromParcel(Parcel in) {
            return new RoomRate(in);
        }

        @Override
        public RoomRate[] newArray(int size) {
            return new RoomRate[size];
        }
    };

    /**
     * Mirrors writeToParcel step by step; only the CREATOR above calls it.
     */
    private RoomRate(Parcel in) {
        this.id = in.readLong();
        // Each nested read passes that class's own loader so the unparceled class can be found by
        // name.
        this.property = in.readParcelable(Property.class.getClassLoader());
        this.ratePlan = in.readParcelable(RatePlan.class.getClassLoader());
        this.roomType = in.readParcelable(RoomType.class.getClassLoader());
        this.roomId = in.readString();
        this.cancelPenalty = in.readParcelable(CancelPenalty.class.getClassLoader());
        this.cancelPolicy = in.readString();
        this.depositPolicy = in.readString();
        this.depositAmount = in.readInt();
        this.depositPercent = in.readDouble();
        this.depositRequiredDescription = in.readString();
        this.numberOfAdults = in.readInt();
        this.numberOfChildren = in.readInt();
        this.guaranteeCodes = in.createStringArrayList();
        this.SETNumber = in.readString();
        this.memberLevelSearchInd = in.readByte() != 0;
        this.tcpException = in.readByte() != 0;
        this.tcpExclusion = in.readByte() != 0;
        this.ratePlanCode = in.readString();
        this.ratePlanCategory = in.readString();
        this.ratePlanDescription = in.readString();
        this.isDayRate = in.readByte() != 0;
        this.effectiveDate = in.readString();
        this.expireDate = in.readString();
        this.numberOfUnits = in.readInt();
        this.roomTypeCode = in.readString();
        this.features = in.readParcelable(Features.class.getClassLoader());
        this.rates = in.readParcelable(Rates.class.getClassLoader());
        this.rateToken = in.readString();
        this.total = in.readParcelable(Total.class.getClassLoader());
        this.stayTotal = in.readParcelable(StayTotal.class.getClassLoader());
    }

    /**
     * Leaves every field at its default; the lazy getters fill in nested objects when first asked.
     */
    RoomRate() {

    }

    /**
     * Copies references, not contents: both instances share the same nested objects and the same
     * guaranteeCodes list, so changing one of them through either instance shows in both.
     */
    public RoomRate(RoomRate another) {
        this.id = another.id;
        this.property = another.property;
        this.ratePlan = another.ratePlan;
        this.roomType = another.roomType;
        this.roomId = another.roomId;
        this.cancelPenalty = another.cancelPenalty;
        this.cancelPolicy = another.cancelPolicy;
        this.depositPolicy = another.depositPolicy;
        this.depositAmount = another.depositAmount;
        this.depositPercent = another.depositPercent;
        this.depositRequiredDescription = another.depositRequiredDescription;
        this.numberOfAdults = another.numberOfAdults;
        this.numberOfChildren = another.numberOfChildren;
        this.guaranteeCodes = another.guaranteeCodes;
        this.SETNumber = another.SETNumber;
        this.memberLevelSearchInd = another.memberLevelSearchInd;
        this.tcpException = another.tcpException;
        this.tcpExclusion = another.tcpExclusion;
        this.ratePlanCode = another.ratePlanCode;
        this.ratePlanCategory = another.ratePlanCategory;
        this.ratePlanDescription = another.ratePlanDescription;
        this.isDayRate = another.isDayRate;
        this.effectiveDate = another.effectiveDate;
        this.expireDate = another.expireDate;
        this.numberOfUnits = another.numberOfUnits;
        this.roomTypeCode = another.roomTypeCode;
        this.features = another.features;
        this.rates = another.rates;
        this.rateToken = another.rateToken;
        this.total = another.total;
        this.stayTotal = another.stayTotal;
    }

    private long id;

    private Property property;

    private RatePlan ratePlan;

    private RoomType roomType;

    private String roomId;

    private CancelPenalty cancelPenalty;

    private String cancelPolicy;

    private String depositPolicy;

    private int depositAmount;

    private double depositPercent;

    private String depositRequiredDescription;

    private int numberOfAdults;

    private int numberOfChildren;

    private List<String> guaranteeCodes;

    private String SETNumber;

    private boolean memberLevelSearchInd;

    private boolean tcpException;

    private boolean tcpExclusion;

    private String ratePlanCode;

    private String ratePlanCategory;

    private String ratePlanDescription;

    private boolean isDayRate;

    private String effectiveDate;

    private String expireDate;

    private int numberOfUnits;

    private String roomTypeCode;

    private Features features;

    private Rates rates;

    private String rateToken;

    private Total total;

    private StayTotal stayTotal;

    /**
     * This and the other daily getters read from getRate(), so when no rate with mode "3" exists
     * they read an empty Rate's values instead of failing.
     */
    public double getAmountExcludedFees() {
        return getRate().getTotal().getAmountExcludedFees();
    }

    public double getAmountExcludedTaxes() {
        return getRate().getTotal().getAmountExcludedTaxes();
    }

    /**
     * Returns 0 for non-award rates; award rates take the average from getAwardInfo.
     */
    public double getAvgAmount() {
        return isAward() ? getAwardInfo().getAvgAmount() : 0;
    }

    public int getAvgPoints() {
        return isAward() ? getAwardInfo().getAvgPoints() : 0;
    }

    /**
     * Returns the award entry for a night index below getAwardNightsCount, and null for non-award
     * rates or an index at or past the count.
     */
    public AwardPerNight getAwardForNight(int night) {
        return (isAward() && night < getAwardNightsCount()) ? getAwardInfo().getPerNight().get(night) : null;
    }

    /**
     * Prefers award info attached to the whole Rates object and falls back to the one on the
     * selected rate; isAward treats a null result from both as "not an award".
     */
    public AwardInfo getAwardInfo() {
        return getRates().getAwardInfo() != null ? getRates().getAwardInfo() : getRate().getAwardInfo();
    }

    public int getAwardNightsCount() {
        return isAward() ? getAwardInfo().getPerNight().size(): 0;
    }

    public double getBaseRateIncludingCharges() {
        return getRate().getBase().getBaseRateIncludingCharges();
    }

    /**
     * Like the other lazy getters, creates and keeps an empty object on first call, so it never
     * returns null and later calls see the same instance.
     */
    public CancelPenalty getCancelPenalty() {
        if (this.cancelPenalty == null) {
            this.cancelPenalty = new CancelPenalty();
        }

        return cancelPenalty;
    }

    public String getCancelPolicy() {
        return cancelPolicy;
    }

    public String getCheckInTime() {
        return getProperty().getCheckInTime();
    }

    public String getCheckOutTime() {
        return getProperty().getCheckOutTime();
    }

    public String getCurrencyCode() {
        return getRate().getBase().getCurrencyCode();
    }

    public List<AdditionalCharge> getDailyAdditionalCharges() {
        return getRate().getAdditionalCharges().getAdditionalCharge();
    }

    public double getDailyBaseAmountAfterTax() {
        return getRate().getTotal().getAmountAfterTax();
    }

    public double getDailyBaseAmountBeforeTax() {
        return getRate().getBase().getAmountBeforeTax();
    }

    public List<Fee> getDailyFees() {
        return getRate().getFees().getFee();
    }

    public List<Tax> getDailyTaxes() {
        return getRate().getTaxes().getTax();
    }

    public List<Charge> getDailyTaxesAndFees() {
        return getRate().getTaxesAndFees();
    }

    public int getDepositAmount() {
        return depositAmount;
    }

    public double getDepositPercent() {
        return depositPercent;
    }

    public String getDepositPolicy() {
        return depositPolicy;
    }

    public String getDepositRequiredDescription() {
        return depositRequiredDescription;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public Features getFeatures() {
        if (this.features == null) {
            this.features = new Features();
        }

        return features;
    }

    /**
     * Creates and stores an empty list when none was set or parceled, so callers may add to the
     * returned list and the additions persist.
     */
    public List<String> getGuaranteeCodes() {
        if (this.guaranteeCodes == null) {
            this.guaranteeCodes = new ArrayList<>();
        }

        return guaranteeCodes;
    }

    public String getHotelCode() {
        return getProperty().getHotelCode();
    }

    public long getId() {
        return id;
    }

    public int getNumberOfAdults() {
        return numberOfAdults;
    }

    public int getNumberOfChildren() {
        return numberOfChildren;
    }

    public int getNumberOfUnits() {
        return numberOfUnits;
    }

    /**
     * Award rates yield average points converted to double; other rates yield the base rate
     * including charges. PRIMARY_AMOUNT_COMPARATOR sorts by this value.
     */
    public double getPrimaryAmount() {
        return isAward() ? getAwardInfo().getAvgPoints() : getBaseRateIncludingCharges();
    }

    /**
     * Empty for award rates because their primary amount is points, not money.
     */
    public String getPrimaryCurrency() {
        return isAward() ? "" : getCurrencyCode();
    }

    /**
     * Award rates total points; other rates use the stay total before taxes and fees.
     */
    public double getPrimaryTotal() {
        return isAward() ? getAwardInfo().getTotalPoints() : getStayTotal().getAmountBeforeTaxesAndFees();
    }

    /**
     * Same as getPrimaryTotal for award rates; for cash rates it switches to the stay total after
     * tax.
     */
    public double getPrimaryTotalAfterTax() {
        return isAward() ? getAwardInfo().getTotalPoints() : getStayTotal().getAmountAfterTax();
    }

    public Property getProperty() {
        if (this.property == null) {
            this.property = new Property();
        }

        return property;
    }

    // First rate with rate mode "3", or an empty rate if there is none.
    public Rate getRate() {
        Iterator<Rate> iterator = getRates().getRate().iterator();
        while (iterator.hasNext()) {
            Rate rate = iterator.next();
            if("3".equals(rate.getRateMode())) {
                return rate;
            }
        }

        // The empty Rate is not stored, so each call without a match builds a new one and changes
        // made to it are lost.
        return new Rate();
    }

    public RatePlan getRatePlan() {
        if (this.ratePlan == null) {
            this.ratePlan = new RatePlan();
        }

        return ratePlan;
    }

    public String getRatePlanCategory() {
        return ratePlanCategory;
    }

    public String getRatePlanCode() {
        return ratePlanCode;
    }

    public String getRatePlanDescription() {
        return ratePlanDescription;
    }

    /**
     * Maps the day-rate flag to one of the AppResources stay-type constants.
     */
    public int getRateTimeUnit() {
        return isDayRate() ? AppResources.StayType.stay_type_day : AppResources.StayType.stay_type_night;
    }

    public String getRateToken() {
        return rateToken;
    }

    public RateType getRateType() {
        String ratePref = getRatePlan().getRatePref();
        // The cash-and-points check runs first, so a preference that both checks accept is
        // reported as CASH_N_POINTS; anything neither accepts becomes CASH_N_OTHERS.
        if(RatePreference.isStringCashnPoints(ratePref)){
            return RateType.CASH_N_POINTS;
        }else if(RatePreference.isStringFreeNights(ratePref)){
            return RateType.FREE_NIGHTS;
        }else{
            return RateType.CASH_N_OTHERS;
        }
    }

    public Rates getRates() {
        if (this.rates == null) {
            this.rates = new Rates();
        }

        return rates;
    }

    public double getRollawayAdultCharge() {
        return getFeatures().getRollawayAdultCharge();
    }

    public double getRollawayChildCharge() {
        return getFeatures().getRollawayChildCharge();
    }

    public double getRollawayCribCharge() {
        return getFeatures().getRollawayCribCharge();
    }

    public String getRoomId() {
        return roomId;
    }

    public RoomType getRoomType() {
        if (this.roomType == null) {
            this.roomType = new RoomType();
        }

        return roomType;
    }

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    public String getSETNumber() {
        return SETNumber;
    }

    public double getSecondaryAmount() {
        // The secondary figures describe the cash part of an award rate: they are nonzero only
        // when the rate is an award and that cash value is above 0.
        return isAward() && getAwardInfo().getAvgAmount() > 0 ? getAwardInfo().getAvgAmount(): 0;
    }

    public String getSecondaryCurrency() {
        // The currency is the fixed code "USD" whenever a secondary amount is shown, regardless of
        // getCurrencyCode.
        return isAward() && getAwardInfo().getAvgAmount() > 0 ? "USD": "";
    }

    public double getSecondaryTotal() {
        return isAward() && getAwardInfo().getTotalAmount() > 0 ? getAwardInfo().getTotalAmount(): 0;
    }

    public List<AdditionalCharge> getStayAdditionalCharges() {
        return getStayTotal().getAdditionalCharges().getAdditionalCharge();
    }

    public StayTotal getStayTotal() {
        if (this.stayTotal == null) {
            this.stayTotal = new StayTotal();
        }

        return stayTotal;
    }

    public double getStayTotalAmountAfterTax() {
        return getStayTotal().getAmountAfterTax();
    }

    public double getStayTotalAmountBeforeTax() {
        return getStayTotal().getAmountBeforeTax();
    }

    public double getStayTotalAmountExcludedFees() {
        return getStayTotal().getAmountExcludedFees();
    }

    public double getStayTotalAmountExcludedTaxes() {
        return getStayTotal().getAmountExcludedTaxes();
    }

    public double getStayTotalAmountFees() {
        return getStayTotal().getAmountFees();
    }

    public double getStayTotalAmountTaxes() {
        return getStayTotal().getAmountTaxes();
    }

    public Total getTotal() {
        if (this.total == null) {
            this.total = new Total();
        }

        return total;
    }

    public double getTotalAmount() {
        // Unlike getSecondaryTotal, this returns the award's total amount even when it is 0 or
        // negative.
        return isAward() ? getAwardInfo().getTotalAmount() : 0;
    }

    public double getTotalAmountFees() {
        return getRate().getTotal().getAmountFees();
    }

    public double getTotalAmountTaxes() {
        return getRate().getTotal().getAmountTaxes();
    }

    public int getTotalPoints() {
        return isAward() ? getAwardInfo().getTotalPoints(): 0;
    }

    public boolean isAward() {
        // A rate counts as an award when either the Rates object or the selected rate carries
        // award info.
        return getAwardInfo() != null;
    }

    public boolean isCashAndPoints(){
        // Both totals must be positive: 10000 points with 50.0 cash is cash-and-points, while
        // 10000 points with 0 cash is not.
        return isAward() && getAwardInfo().getTotalPoints() > 0 && getAwardInfo().getTotalAmount() > 0;
    }

    /**
     * True when some later night has nonzero points that differ from the first night's. Nights
     * [5000, 5000, 7000] give true; [5000, 0, 5000] give false because zero-point nights are
     * skipped.
     */
    public boolean isCrossover(){
        if (isAward()) {
            List<AwardPerNight> nights = getAwardInfo().getPerNight();
            // Starts at 1 because night 0 is the reference; with zero or one night the loop does
            // not run and the result is false.
            for (int i = 1; i < nights.size(); i++) {
                if (nights.get(i).getPoints() != 0 && nights.get(i).getPoints() != nights.get(0).getPoints()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDayRate() {
        return isDayRate;
    }

    /**
     * True when any night, at any position, has zero or fewer points: [5000, 5000, 5000, 5000, 0]
     * and [0, 5000] both give true, and non-award rates give false.
     */
    public boolean isFifthNightFree() {
        if (isAward()) {
            List<AwardPerNight> nights = getAwardInfo().getPerNight();
            for (int i = 0; i < nights.size(); i++) {
                if (nights.get(i).getPoints() <= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMemberLevelSearchInd() {
        return memberLevelSearchInd;
    }

    public boolean isPoints(){
        // Points-only award: total points above 0 and a total amount of exactly 0, the complement
        // of isCashAndPoints for positive points.
        return isAward() && getAwardInfo().getTotalPoints() > 0 && getAwardInfo().getTotalAmount() == 0;
    }

    public boolean isTcpException() {
        return tcpException;
    }

    public boolean isTcpExclusion() {
        return tcpExclusion;
    }

    public void setCancelPenalty(CancelPenalty cancelPenalty) {
        this.cancelPenalty = cancelPenalty;
    }

    public void setCancelPolicy(String cancelPolicy) {
        this.cancelPolicy = cancelPolicy;
    }

    public void setDepositAmount(int depositAmount) {
        this.depositAmount = depositAmount;
    }

    public void setDepositPercent(double depositPercent) {
        this.depositPercent = depositPercent;
    }

    public void setDepositPolicy(String depositPolicy) {
        this.depositPolicy = depositPolicy;
    }

    public void setDepositRequiredDescription(String depositRequiredDescription) {
        this.depositRequiredDescription = depositRequiredDescription;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setGuaranteeCodes(List<String> guaranteeCodes) {
        this.guaranteeCodes = guaranteeCodes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemberLevelSearchInd(boolean memberLevelSearchInd) {
        this.memberLevelSearchInd = memberLevelSearchInd;
    }

    public void setNumberOfAdults(int numberOfAdults) {
        this.numberOfAdults = numberOfAdults;
    }

    public void setNumberOfChildren(int numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }

    public void setNumberOfUnits(int numberOfUnits) {
        this.numberOfUnits = numberOfUnits;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setRatePlan(RatePlan ratePlan) {
        this.ratePlan = ratePlan;
    }

    public void setRateToken(String rateToken) {
        this.rateToken = rateToken;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    public void setSETNumber(String SETNumber) {
        this.SETNumber = SETNumber;
    }

    public void setTcpException(boolean tcpException) {
        this.tcpException = tcpException;
    }

    public void setTcpExclusion(boolean tcpExclusion) {
        this.tcpExclusion = tcpExclusion;
    }

    @Override
    public String toString() {
        return "Total: " + getStayTotal().getAmountAfterTax();
    }
}
