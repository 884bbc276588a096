/*
 * Holds the price totals of a stay: double amounts plus nested tax, fee and additional-charge
 * collections. It travels through an Android Parcel or Java serialization; getters only read,
 * except the three nested ones, which create an empty object when none is held so callers never
 * get null.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StayTotal implements Parcelable, Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = -1705559698526543311L;

    /**
     * Amounts are plain doubles, so a value that was never set reads as 0.0 rather than null.
     */
    private double baseRateIncludedCharges;
    private double amountBeforeTax;
    private Taxes taxes;
    private Fees fees;
    private AdditionalCharges additionalCharges;
    private double amountAfterTax;
    private double amountBeforeTaxesAndFees;
    private double amountExcludedTaxes;
    private double amountExcludedFees;
    private double amountTaxes;
    private double amountFees;
    private double amountExcludedTaxesAndFees;
    private double amountSumAdditionalChargesExclusive;
    private double amountSumAdditionalChargesInclusive;

    /**
     * Package-private, so code outside this package cannot create an instance with new.
     */
    StayTotal() {
    }

    /**
     * @return the initialized {@link AdditionalCharges} object
     */
    public AdditionalCharges getAdditionalCharges() {
        // The created object is stored in the field, so later calls and a later writeToParcel use
        // that same instance.
        if (additionalCharges == null) {
            additionalCharges = new AdditionalCharges();
        }
        return additionalCharges;
    }

    /**
     * @return the amountAfterTax
     */
    public double getAmountAfterTax() {
        return amountAfterTax;
    }

    /**
     * @return the amountBeforeTax
     */
    public double getAmountBeforeTax() {
        return amountBeforeTax;
    }

    /**
     * @return the amountBeforeTax And Fees
     */
    public double getAmountBeforeTaxesAndFees() {
        return amountBeforeTaxesAndFees;
    }

    /**
     * @return the amountExcludedFees
     */
    public double getAmountExcludedFees() {
        return amountExcludedFees;
    }

    /**
     * @return the amountExcludedTaxes
     */
    public double getAmountExcludedTaxes() {
        return amountExcludedTaxes;
    }

	public double getAmountExcludedTaxesAndFees() {
    	return amountExcludedTaxesAndFees;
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

	public double getBaseRateIncludedCharges() {
		return baseRateIncludedCharges;
	}

	/**
     * @return the initialized {@link Fees} object
     */
    public Fees getFees() {
        if (fees == null) {
            fees = new Fees();
        }
        return fees;
    }

    /**
     * @return the initialized {@link Taxes} object
     */
    public Taxes getTaxes() {
        if (taxes == null) {
            taxes = new Taxes();
        }
        return taxes;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// This write order must match the read order in the Parcel constructor exactly; a Parcel
    	// carries no field names, so adding, removing or reordering on one side shifts every value
    	// after it.
    	dest.writeDouble(baseRateIncludedCharges);
    	dest.writeDouble(amountBeforeTax);
    	// A null nested object is written as null and read back as null, leaving the getters to
    	// create an empty one on demand.
    	dest.writeParcelable(taxes, flags);
    	dest.writeParcelable(fees, flags);
    	dest.writeParcelable(additionalCharges, flags);
    	dest.writeDouble(amountAfterTax);
		dest.writeDouble(amountBeforeTaxesAndFees);
    	dest.writeDouble(amountExcludedTaxes);
    	dest.writeDouble(amountExcludedFees);
    	dest.writeDouble(amountTaxes);
    	dest.writeDouble(amountFees);
    	dest.writeDouble(amountExcludedTaxesAndFees);
    	dest.writeDouble(amountSumAdditionalChargesExclusive);
    	dest.writeDouble(amountSumAdditionalChargesInclusive);
    }

    private StayTotal(Parcel in) {
    	baseRateIncludedCharges = in.readDouble();
    	amountBeforeTax = in.readDouble();
    	// Passing each nested type's class loader lets the Parcel locate that class when reading
    	// it back.
    	taxes = in.readParcelable(Taxes.class.getClassLoader());
    	fees = in.readParcelable(Fees.class.getClassLoader());
    	additionalCharges = in.readParcelable(AdditionalCharges.class.getClassLoader());
    	amountAfterTax = in.readDouble();
    	amountBeforeTaxesAndFees = in.readDouble();
    	amountExcludedTaxes = in.readDouble();
    	amountExcludedFees = in.readDouble();
    	amountTaxes = in.readDouble();
    	amountFees = in.readDouble();
    	amountExcludedTaxesAndFees = in.readDouble();
    	amountSumAdditionalChargesExclusive = in.readDouble();
    	amountSumAdditionalChargesInclusive = in.readDouble();
    }

	public static final Parcelable.Creator<StayTotal> CREATOR = new Parcelable.Creator<StayTotal>() {
		public StayTotal createFromParcel(Parcel in) {
			return new StayTotal(in);
		}

		public StayTotal[] newArray(int size) {
			return new StayTotal[size];
		}
	};
}
