/*
 * Wraps a list of LowestPrice entries so they can be parcelled as one unit, and stamps them with a
 * shared hotel code and date through init, which forwards to each entry.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LowestPrices implements Parcelable
{
    /**
     * Can stay null until getLowestPrice creates it; a null list is parcelled as null and read
     * back as null.
     */
    private List<LowestPrice> lowestPrice;

    LowestPrices() {}

    private LowestPrices(Parcel source)
    {
        lowestPrice = source.createTypedArrayList(LowestPrice.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public List<LowestPrice> getLowestPrice()
    {
        if (lowestPrice == null)
        {
            lowestPrice = new ArrayList<>();
        }
        return lowestPrice;
    }

    /**
     * Works on the list returned by getLowestPrice, so an empty or unset list does nothing.
     */
    void init(String hotelCode, long date)
    {
        for (LowestPrice price : getLowestPrice())
        {
            price.init(hotelCode, date);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(lowestPrice);
    }

    public static final Creator<LowestPrices> CREATOR = new Creator<LowestPrices>()
    {
        @Override
        public LowestPrices createFromParcel(Parcel in)
        {
            return new LowestPrices(in);
        }

        @Override
        public LowestPrices[] newArray(int size)
        {
            return new LowestPrices[size];
        }
    };
}
