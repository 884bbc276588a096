/*
 * Describes one rate's pricing: base amounts with taxes, fees, additional charges and a total
 * breakdown, plus stay and validity fields held as strings. Most nested objects appear lazily
 * through their getters, and getTaxesAndFees merges the base tax list with the fee list into one
 * new list. Rate and its nested Base and Total classes travel through Android Parcel, each writing
 * and reading its fields in one fixed order, and all three also declare Serializable with fixed
 * version ids.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Rate implements Parcelable, Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting streams written before
     * compatible field changes. Change it only to break compatibility on purpose.
     */
    private static final long serialVersionUID = -6443498859513372039L;

    public static final String MODE_3 = "3";

    private String roomPricingType;
    private String rateMode;
    /**
     * Length-of-stay limits and dates are stored as raw strings, and this class never parses or
     * compares them.
     */
    private String maxLOS;
    private String minLOS;
    private String effectiveDate;
    private String expireDate;
    private String rateTimeUnit;
    private Fees fees;
    private AdditionalCharges additionalCharges;
    private Base base;
    private Total total;
    private AwardInfo awardInfo;

	/**
	 * Package-private and with no setters, so within this class the fields are assigned only when
	 * read from a Parcel. An empty Rate keeps null strings and null nested objects.
	 */
	Rate() {}

    /**
     * Builds and caches an empty AdditionalCharges on the first call, so the result is never null.
     */
    public AdditionalCharges getAdditionalCharges() {
        if (additionalCharges == null) {
            additionalCharges = new AdditionalCharges();
        }
        return additionalCharges;
    }

    /**
     * Unlike the other nested getters, this one creates nothing and returns null when no award
     * data is present.
     */
    public AwardInfo getAwardInfo() {
        return awardInfo;
    }

    public Base getBase() {
        if (base == null) {
            base = new Base();
        }
        return base;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public Fees getFees() {
        if (fees == null) {
            fees = new Fees();
        }
        return fees;
    }

    public String getMaxLOS() {
        return maxLOS;
    }

    public String getMinLOS() {
        return minLOS;
    }

    public String getRateMode() {
        return rateMode;
    }

    public String getRateTimeUnit() {
        return rateTimeUnit;
    }

    public String getRoomPricingType() {
        return roomPricingType;
    }

    /**
     * Shortcut to the base rate's taxes; along the way it may create both an empty Base and an
     * empty Taxes.
     */
    public Taxes getTaxes() {
        return getBase().getTaxes();
    }

    /**
     * Returns a new list on each call: all base tax charges first, then all fee charges. For
     * example, two taxes and one fee give three entries, with the fee at index 2. Adding to or
     * removing from the result leaves the model's lists alone, though the Charge objects are
     * shared. The getters ensure both containers exist, but getTax and getFee must return non-null
     * collections or addAll throws.
     */
    public List<Charge> getTaxesAndFees() {
        List<Charge> list = new ArrayList<Charge>();
        list.addAll(getBase().getTaxes().getTax());
        list.addAll(getFees().getFee());
        return list;
    }

    public Total getTotal() {
        if (total == null) {
            total = new Total();
        }
        return total;
    }

    // ---------------------------------------------------------------------------------------------
    // Parcelable implementation
    // ---------------------------------------------------------------------------------------------

    private Rate(Parcel parcel) {

        // Reads in exactly the order writeToParcel writes: seven strings, then the five nested
        // objects. Any mismatch corrupts every field that follows.
        this.roomPricingType = parcel.readString();
        this.rateMode = parcel.readString();
        this.maxLOS = parcel.readString();
        this.minLOS = parcel.readString();
        this.effectiveDate = parcel.readString();
        this.expireDate = parcel.readString();
        this.rateTimeUnit = parcel.readString();
        // A nested value written as null returns null here. Lazy getters recreate empty objects
        // afterward, but awardInfo stays null.
        this.fees = parcel.readParcelable(Fees.class.getClassLoader());
        this.additionalCharges = parcel.readParcelable(AdditionalCharges.class.getClassLoader());
        this.base = parcel.readParcelable(Base.class.getClassLoader());
        this.total = parcel.readParcelable(Total.class.getClassLoader());
        this.awardInfo = parcel.readParcelable(AwardInfo.class.getClassLoader());
	}

    /**
     * {@inheritDoc}
     *
     */
	@Override
	public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
	public void writeToParcel(Parcel dest, int flags) {

        // This order is the Parcel layout the private constructor depends on, so keep both sides
        // aligned when editing.
        dest.writeString(this.roomPricingType);
        dest.writeString(this.rateMode);
        dest.writeString(this.maxLOS);
        dest.writeString(this.minLOS);
        dest.writeString(this.effectiveDate);
        dest.writeString(this.expireDate);
        dest.writeString(this.rateTimeUnit);
        // Each nested object goes through writeParcelable with the same flags, so it must
        // implement Parcelable itself.
        dest.writeParcelable(this.fees, flags);
        dest.writeParcelable(this.additionalCharges, flags);
        dest.writeParcelable(this.base, flags);
        dest.writeParcelable(this.total, flags);
        dest.writeParcelable(this.awardInfo, flags);
	}

    /**
     * Android looks up this public static CREATOR field by name to unparcel a Rate.
     */
    public static final Parcelable.Creator<Rate> CREATOR = new Parcelable.Creator<Rate>() {

        public Rate createFromParcel(Parcel parcel) {
            return new Rate(parcel);
        }

        public Rate[] newArray(int size) {
            return new Rate[size];
        }
	};

    // ---------------------------------------------------------------------------------------------
    // Inner classes
    // ---------------------------------------------------------------------------------------------

    public static class Base implements Parcelable, Serializable {

        /**
         * Base has its own version id because it is serialized as a separate object inside Rate.
         */
        private static final long serialVersionUID = -6244730600841294989L;

        private String currencyCode;
        /**
         * Amounts are doubles, so sums and comparisons carry binary floating-point rounding.
         */
        private double baseRateIncludingCharges;
        private double amountBeforeTax;
        private double amountAfterTax;
        private Taxes taxes;

        /**
         * Package-private no-arg constructor, leaving amounts at 0.0 and taxes at null.
         */
        Base() {}

        public double getAmountAfterTax() {
            return amountAfterTax;
        }

        public double getAmountBeforeTax() {
            return amountBeforeTax;
        }

        public double getBaseRateIncludingCharges() {
            return baseRateIncludingCharges;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        /**
         * Creates and keeps an empty Taxes on the first call. Rate.getTaxes and getTaxesAndFees
         * both rely on this never returning null.
         */
        public Taxes getTaxes() {
            if (taxes == null) {
                taxes = new Taxes();
            }
            return taxes;
        }

        // -----------------------------------------------------------------------------------------
        // Parcelable implementation
        // -----------------------------------------------------------------------------------------

        private Base(Parcel parcel) {
            // The read order matches writeToParcel: currency, three doubles, then taxes.
            this.currencyCode = parcel.readString();
            this.baseRateIncludingCharges = parcel.readDouble();
            this.amountBeforeTax = parcel.readDouble();
            this.amountAfterTax = parcel.readDouble();
            this.taxes = parcel.readParcelable(Taxes.class.getClassLoader());
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Any new Base field must be added here and in the Parcel constructor at the same
            // position.
            dest.writeString(this.currencyCode);
            dest.writeDouble(this.baseRateIncludingCharges);
            dest.writeDouble(this.amountBeforeTax);
            dest.writeDouble(this.amountAfterTax);
            dest.writeParcelable(this.taxes, flags);
        }

        public static final Parcelable.Creator<Base> CREATOR = new Creator<Base>() {

            public Base createFromParcel(Parcel parcel) {
                return new Base(parcel);
            }

            public Base[] newArray(int size) {
                return new Base[size];
            }
        };
    }

    public static class Total implements Parcelable, Serializable {

        private static final long serialVersionUID = -6379903622230672237L;

        /**
         * Eight stored amounts with no derived logic; each getter returns the stored value, or 0.0
         * if it was never set.
         */
        private double amountAfterTax;
        private double amountBeforeTax;
        private double amountExcludedTaxes;
        private double amountExcludedFees;
        private double amountTaxes;
        private double amountFees;
        private double amountSumAdditionalChargesExclusive;
        private double amountSumAdditionalChargesInclusive;

        Total() {}

        public double getAmountAfterTax() {
            return amountAfterTax;
        }

        public double getAmountBeforeTax() {
            return amountBeforeTax;
        }

        public double getAmountExcludedFees() {
            return amountExcludedFees;
        }

        public double getAmountExcludedTaxes() {
            return amountExcludedTaxes;
        }

        public double getAmountFees() {
            return amountFees;
        }

        public double getAmountSumAdditionalChargesExclusive() {
            return amountSumAdditionalChargesExclusive;
        }

        public double getAmountSumAdditionalChargesInclusive() {
            return amountSumAdditionalChargesInclusive;
        }

        public double getAmountTaxes() {
            return amountTaxes;
        }

        // -----------------------------------------------------------------------------------------
        // Parcelable implementation
        // -----------------------------------------------------------------------------------------

        private Total(Parcel parcel) {
            // The eight doubles are read in exactly the order writeToParcel writes them. Every
            // slot has the same type, so a swap would not fail but would silently put amounts into
            // the wrong fields.
            this.amountAfterTax = parcel.readDouble();
            this.amountBeforeTax = parcel.readDouble();
            this.amountExcludedTaxes = parcel.readDouble();
            this.amountExcludedFees = parcel.readDouble();
            this.amountTaxes = parcel.readDouble();
            this.amountFees = parcel.readDouble();
            this.amountSumAdditionalChargesExclusive = parcel.readDouble();
            this.amountSumAdditionalChargesInclusive = parcel.readDouble();
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.amountAfterTax);
            dest.writeDouble(this.amountBeforeTax);
            dest.writeDouble(this.amountExcludedTaxes);
            dest.writeDouble(this.amountExcludedFees);
            dest.writeDouble(this.amountTaxes);
            dest.writeDouble(this.amountFees);
            dest.writeDouble(this.amountSumAdditionalChargesExclusive);
            dest.writeDouble(this.amountSumAdditionalChargesInclusive);
        }

        public static final Parcelable.Creator<Total> CREATOR = new Creator<Total>() {

            public Total createFromParcel(Parcel parcel) {
                return new Total(parcel);
            }

            public Total[] newArray(int size) {
                return new Total[size];
            }
        };
    }
}
