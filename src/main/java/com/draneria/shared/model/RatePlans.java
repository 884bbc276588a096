/*
 * Wraps a list of RatePlan entries, creating the list lazily, and parcels it as a typed list whose
 * entries use RatePlan's own Parcel code.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class RatePlans implements Parcelable, Serializable {

    private static final long serialVersionUID = -4400855644303786369L;

    private List<RatePlan> ratePlan;

	RatePlans() {}

    /**
     * Never returns null: the list is created once, and the same mutable instance is returned
     * after that.
     */
    public List<RatePlan> getRatePlan() {
        if (ratePlan == null) {
            ratePlan = new ArrayList<RatePlan>();
        }
        return ratePlan;
    }

	// ---------------------------------------------------------------------------------------------
	// Parcelable implementation
	// ---------------------------------------------------------------------------------------------

    private RatePlans(Parcel parcel) {
        // A list written as null comes back null, and getRatePlan then replaces it with an empty
        // one.
        this.ratePlan = parcel.createTypedArrayList(RatePlan.CREATOR);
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
        // Writes the entry count, followed by each plan through RatePlan.writeToParcel.
        dest.writeTypedList(this.ratePlan);
	}

    public static final Parcelable.Creator<RatePlans> CREATOR = new Parcelable.Creator<RatePlans>() {

        public RatePlans createFromParcel(Parcel parcel) {
            return new RatePlans(parcel);
        }

        public RatePlans[] newArray(int size) {
            return new RatePlans[size];
        }
	};
}
