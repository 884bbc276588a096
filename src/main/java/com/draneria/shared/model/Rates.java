/*
 * A Parcelable holder for a list of Rate entries plus optional award information, written and read
 * in the same order: the typed list first, then the award info.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Rates implements Parcelable {
    private AwardInfo awardInfo;
    private List<Rate> rate;

    public static final Parcelable.Creator<Rates> CREATOR = new Parcelable.Creator<Rates>() {

        @Override
        public Rates createFromParcel(Parcel source) {
            return new Rates(source);
        }

        @Override
        public Rates[] newArray(int size) {
            return new Rates[size];
        }
    };

    Rates() {
    }

    private Rates(Parcel source) {
        // createTypedArrayList gives null when a null list was written, and getRate replaces that
        // null later.
        this.rate = source.createTypedArrayList(Rate.CREATOR);
        this.awardInfo = (AwardInfo) source.readParcelable(AwardInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AwardInfo getAwardInfo() {
        return awardInfo;
    }

    /**
     * Creates and keeps an empty list on the first call if none was set, so callers can iterate
     * over it or add to it without a null check.
     */
    public List<Rate> getRate() {
        if (rate == null) {
            rate = new ArrayList<Rate>();
        }

        return rate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rate);
        dest.writeParcelable(awardInfo, flags);
    }
}
