/*
 * Holds one rate plan's name, code, preference, market code, descriptions and an id-required flag
 * as read-only values, and moves them through Android Parcel in a fixed order.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("unused")
public class RatePlan implements Parcelable, Serializable {

    /**
     * A fixed version id keeps Java serialization compatible across compatible field changes.
     */
    private static final long serialVersionUID = -7039027840191143239L;

    private String ratePlanName;
    private String ratePlanCode;
    private String ratePref;
    private boolean idRequiredInd;
    private String marketCode;
    private String ratePlanDescription;
    private String idRequiredDescription;

	/**
	 * Package-private and with no setters, so within this class the fields get values only from
	 * the Parcel constructor. An empty plan has null strings and a false flag.
	 */
	RatePlan() {}

    /**
     * Public getter names drop the ratePlan prefix: getCode, getName and getDescription return
     * ratePlanCode, ratePlanName and ratePlanDescription.
     */
    public String getCode() {
        return ratePlanCode;
    }

    public String getDescription() {
        return ratePlanDescription;
    }

    public String getIdRequiredDescription() {
        return idRequiredDescription;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getName() {
        return ratePlanName;
    }

    public String getRatePref() {
        return ratePref;
    }

    public boolean isIdRequiredInd() {
        return idRequiredInd;
    }

	// ---------------------------------------------------------------------------------------------
	// Parcelable implementation
	// ---------------------------------------------------------------------------------------------

	private RatePlan(Parcel parcel) {

        this.ratePlanName = parcel.readString();
        this.ratePlanCode = parcel.readString();
        this.ratePref = parcel.readString();
        // The flag is the fourth value, stored as a single byte where any non-zero value reads as
        // true.
        this.idRequiredInd = parcel.readByte() != 0;
        this.marketCode = parcel.readString();
        this.ratePlanDescription = parcel.readString();
        this.idRequiredDescription = parcel.readString();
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
        // Keep this order identical to the constructor's reads. Strings and the flag byte
        // interleave, so a swap shifts every later field.
        dest.writeString(this.ratePlanName);
        dest.writeString(this.ratePlanCode);
        dest.writeString(this.ratePref);
        dest.writeByte((byte) (this.idRequiredInd ? 1 : 0));
        dest.writeString(this.marketCode);
        dest.writeString(this.ratePlanDescription);
        dest.writeString(this.idRequiredDescription);
	}

    public static final Parcelable.Creator<RatePlan> CREATOR = new Parcelable.Creator<RatePlan>() {

        public RatePlan createFromParcel(Parcel parcel) {
            return new RatePlan(parcel);
        }

        public RatePlan[] newArray(int size) {
            return new RatePlan[size];
        }
	};
}
