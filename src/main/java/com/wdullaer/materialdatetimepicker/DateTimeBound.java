/*
 * Holds one date plus a minimum and maximum time of day for it, and lets the three travel through
 * a Parcel so they can sit in a fragment's arguments bundle. The picker dialog compares the date
 * with the selected day and, on a match, uses the two times as that day's time limits. The parcel
 * constructor reads the fields in the same order writeToParcel writes them, so a new field must be
 * written and read at the same position.
 */
package com.wdullaer.materialdatetimepicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.wdullaer.materialdatetimepicker.date.DatePoint;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

public class DateTimeBound implements Parcelable {

    private DatePoint mDatePoint;

    private Timepoint mMinTimePoint;

    private Timepoint mMaxTimePoint;

    public DateTimeBound() {

    }

    /**
     * Reached only through CREATOR, which rebuilds an instance from a parcel made by
     * writeToParcel.
     */
    private DateTimeBound(Parcel in) {

        mDatePoint = in.readParcelable(DatePoint.class.getClassLoader());
        mMinTimePoint = in.readParcelable(Timepoint.class.getClassLoader());
        mMaxTimePoint = in.readParcelable(Timepoint.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDatePoint, flags);
        dest.writeParcelable(mMinTimePoint, flags);
        dest.writeParcelable(mMaxTimePoint, flags);
    }

    public static final Parcelable.Creator<DateTimeBound> CREATOR = new Parcelable.Creator<DateTimeBound>() {

        @Override
        public DateTimeBound createFromParcel(Parcel in) {
            return new DateTimeBound(in);
        }

        @Override
        public DateTimeBound[] newArray(int size) {
            return new DateTimeBound[size];
        }
    };

    public DatePoint getDatePoint() {

        return mDatePoint;
    }

    public void setDatePoint(DatePoint mDatePoint) {

        this.mDatePoint = mDatePoint;
    }

    public Timepoint getMinTimePoint() {

        return mMinTimePoint;
    }

    public void setMinTimePoint(Timepoint mMinTimePoint) {

        this.mMinTimePoint = mMinTimePoint;
    }

    public Timepoint getMaxTimePoint() {

        return mMaxTimePoint;
    }

    public void setMaxTimePoint(Timepoint mMaxTimePoint) {

        this.mMaxTimePoint = mMaxTimePoint;
    }
}
