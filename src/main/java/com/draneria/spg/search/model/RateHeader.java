/*
 * Groups room rates under one header, keeping the lowest and highest primary amount seen and the
 * secondary currency and amount of the lowest rate. addRate updates these values as rates arrive,
 * so they depend on what was added, not on later sorting. LOWEST_PRICE_COMPARATOR orders headers
 * by that lowest price, and the Parcel constructor reads fields in the same order writeToParcel
 * writes them.
 */
package com.draneria.spg.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.model.RoomRate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RateHeader implements Parcelable
{
    /**
     * Sorts headers by ascending lowest price; a header that never received a rate keeps 0.0 and
     * sorts first.
     */
    public static Comparator<RateHeader> LOWEST_PRICE_COMPARATOR;

    static
    {
        LOWEST_PRICE_COMPARATOR = new Comparator<RateHeader>()
        {
            @Override
            public int compare(RateHeader lhs, RateHeader rhs)
            {
                return Double.compare(lhs.getLowestPrice(), rhs.getLowestPrice());
            }
        };
    }

    public RateHeader()
    {

    }

    /**
     * Restores the list and the running lowest and highest values, so later addRate calls continue
     * from the restored values instead of resetting.
     */
    protected RateHeader(Parcel in)
    {
        mHeader1 = in.readString();
        mHeader2 = in.readString();

        mDescription = in.readString();
        mLowestSecondaryCurrency = in.readString();
        mLowestSecondaryAmount = in.readDouble();
        mLowestPrice = in.readDouble();
        mHighestPrice = in.readDouble();

        mThumbnail = in.readString();
        mID = in.readString();

        mRatesForHeader = in.createTypedArrayList(RoomRate.CREATOR);

        mClassId = in.readString();
    }

    /**
     * On the first rate the lowest price starts at Double.MAX_VALUE, so that rate always becomes
     * the lowest. For example, adding 120, 95 and 150 leaves lowest 95 with the secondary currency
     * and amount of the 95 rate, and highest 150.
     */
    public void addRate(RoomRate rate)
    {
        if (mRatesForHeader == null)
        {
            mRatesForHeader = new ArrayList<>();
            mLowestPrice = Double.MAX_VALUE;
        }

        mRatesForHeader.add(rate);

        double ratePrice = rate.getPrimaryAmount();

        // keep track of lowest rate total secondary amount and price
        if (ratePrice < mLowestPrice)
        {
            mLowestSecondaryCurrency = rate.getSecondaryCurrency();
            mLowestSecondaryAmount = rate.getSecondaryAmount();
            mLowestPrice = ratePrice;
        }

        // keep track of highest rate price
        if (ratePrice > mHighestPrice)
        {
            mHighestPrice = ratePrice;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Returns null for an index out of range or when no rate has been added.
     */
    public RoomRate get(int index)
    {
        return (mRatesForHeader == null) || (mRatesForHeader.size() <= index) || (index < 0) ? null : mRatesForHeader.get(index);
    }

    public String getClassId()
    {
        return mClassId;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getHeader1()
    {
        return mHeader1;
    }

    public String getHeader2()
    {
        return mHeader2;
    }

    public String getID()
    {
        return mID;
    }

    public double getLowestPrice()
    {
        return mLowestPrice;
    }

    public double getLowestSecondaryAmount()
    {
        return mLowestSecondaryAmount;
    }

    public String getLowestSecondaryCurrency()
    {
        return mLowestSecondaryCurrency;
    }

    public ArrayList<RoomRate> getRatesForHeader()
    {
        return mRatesForHeader;
    }

    public String getThumbnail()
    {
        return mThumbnail;
    }

    public void setClassId(String classId)
    {
        mClassId = classId;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public void setHeader1(String header1)
    {
        mHeader1 = header1;
    }

    public void setHeader2(String header2)
    {
        mHeader2 = header2;
    }

    public void setID(String id)
    {
        mID = id;
    }

    public void setThumbnail(String thumbnail)
    {
        mThumbnail = thumbnail;
    }

    public int size()
    {
        return (mRatesForHeader == null ? 0 : mRatesForHeader.size());
    }

    /**
     * Reorders the rates by primary amount using RoomRate's comparator; needs at least one rate
     * added or restored, since the list is null until then.
     */
    public void sort()
    {
        Collections.sort(mRatesForHeader, RoomRate.PRIMARY_AMOUNT_COMPARATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mHeader1);
        dest.writeString(mHeader2);

        dest.writeString(mDescription);
        dest.writeString(mLowestSecondaryCurrency);
        dest.writeDouble(mLowestSecondaryAmount);
        dest.writeDouble(mLowestPrice);
        dest.writeDouble(mHighestPrice);

        dest.writeString(mThumbnail);
        dest.writeString(mID);

        // The rate list is written after the thumbnail and ID and before the class ID, matching
        // the read order.
        dest.writeTypedList(mRatesForHeader);

        dest.writeString(mClassId);
    }

    private String mHeader1;
    private String mHeader2;

    private String mDescription;
    private String mLowestSecondaryCurrency;
    private double mLowestSecondaryAmount;
    private double mLowestPrice;                // Primary amount
    private double mHighestPrice;

    private String mThumbnail;

    private ArrayList<RoomRate> mRatesForHeader;

    private String mID;

    private String mClassId;

    public static final Parcelable.Creator<RateHeader> CREATOR = new Parcelable.Creator<RateHeader>()
    {
        @Override
        public RateHeader createFromParcel(Parcel in)
        {
            return new RateHeader(in);
        }

        @Override
        public RateHeader[] newArray(int size)
        {
            return new RateHeader[size];
        }
    };
}
