/*
 * Holds one calendar day as three immutable ints, compared by value and passed between components
 * as a Parcelable.
 */
package com.wdullaer.materialdatetimepicker.date;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A calendar day: day of month, month (zero-based, as Calendar.MONTH) and year.
 */
public class DatePoint implements Parcelable {
    private final int mDay;
    private final int mMonth;
    private final int mYear;

    public DatePoint(int day, int month, int year) {
        mDay = day;
        mMonth = month;
        mYear = year;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (day, month, year), so the two must
     * change together.
     */
    private DatePoint(Parcel in) {
        mDay = in.readInt();
        mMonth = in.readInt();
        mYear = in.readInt();
    }

    public int getDay() {
        return mDay;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getYear() {
        return mYear;
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not a DatePoint, null included, is unequal.
        if (!(o instanceof DatePoint)) {
            return false;
        }
        DatePoint other = (DatePoint) o;
        return mDay == other.mDay && mMonth == other.mMonth && mYear == other.mYear;
    }

    @Override
    public int hashCode() {
        // All three fields feed the hash, so equal points give equal hashes; e.g. 1 January 2020
        // (month 0) gives (2020*12 + 0)*31 + 1 = 751441.
        return (mYear * 12 + mMonth) * 31 + mDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDay);
        dest.writeInt(mMonth);
        dest.writeInt(mYear);
    }

    public static final Parcelable.Creator<DatePoint> CREATOR = new Parcelable.Creator<DatePoint>() {
        @Override
        public DatePoint createFromParcel(Parcel in) {
            return new DatePoint(in);
        }

        @Override
        public DatePoint[] newArray(int size) {
            return new DatePoint[size];
        }
    };
}
