/*
 * Describes one region of a country through a code, a label, a description and the country it
 * belongs to, and can be parcelled and sorted. writeToParcel and the Parcel constructor use the
 * same four-string order. The fields are public and not final, so callers can read or overwrite
 * them directly as well as through the getters.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryRegion implements Parcelable, Comparable<CountryRegion>
{
    public static final Creator<CountryRegion> CREATOR = new Creator<CountryRegion>()
    {
        @Override
        public CountryRegion createFromParcel(Parcel in)
        {
            return new CountryRegion(in);
        }

        @Override
        public CountryRegion[] newArray(int size)
        {
            return new CountryRegion[size];
        }
    };
    public String regionCode;
    public String regionLabel;
    public String regionDescription;
    public String regionCountry;

    public CountryRegion(String regionCode, String regionLabel, String regionDescription, String regionCountry)
    {
        this.regionCode = regionCode;
        this.regionLabel = regionLabel;
        this.regionDescription = regionDescription;
        this.regionCountry = regionCountry;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; if either side is reordered,
     * fields get swapped on the way back.
     */
    protected CountryRegion(Parcel in)
    {
        regionCode = in.readString();
        regionLabel = in.readString();
        regionDescription = in.readString();
        regionCountry = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(regionCode);
        dest.writeString(regionLabel);
        dest.writeString(regionDescription);
        dest.writeString(regionCountry);
    }

    @Override
    public int compareTo(CountryRegion o)
    {
        // Sorts by region code rather than by label, so a sorted array follows code order, e.g.
        // "AB" before "BC" whatever their labels say.
        return regionCode.compareTo(o.regionCode);
    }

    public String getRegionCode()
    {
        return regionCode;
    }

    public String getRegionLabel()
    {
        return regionLabel;
    }

    public String getRegionDescription()
    {
        return regionDescription;
    }

    public String getRegionCountry()
    {
        return regionCountry;
    }
}
