/*
 * Carries room-rate filter choices between screens: smoking and accessibility preferences, the
 * chosen beds and rate terms, and the bed and rate-term choices available to pick from.
 * bundleParameters stores the object as a Parcelable under ARG_FILTER_PARAMS and
 * unbundleParameters reads it back. Enum preferences are written as their ordinal, with -1
 * standing for null, and the Parcel constructor reads the fields in the same order writeToParcel
 * writes them.
 */
package com.draneria.spg.search.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.model.UserInfoStayPreference;

import java.util.ArrayList;

public class RateFilterParameters implements Parcelable
{
    public static final String ARG_FILTER_PARAMS = "filter_params";

    /**
     * Smoking choices offered, with NONE first; accessibility below offers NONE or YES only.
     */
    public static final UserInfoStayPreference.PrefValue AVAILABLE_SMOKING_PREFERENCES[] =
    {
        UserInfoStayPreference.PrefValue.NONE,
        UserInfoStayPreference.PrefValue.NO,
        UserInfoStayPreference.PrefValue.YES
    };

    public static final UserInfoStayPreference.PrefValue AVAILABLE_ACCESSIBILITY_PREFERENCES[] =
    {
        UserInfoStayPreference.PrefValue.NONE,
        UserInfoStayPreference.PrefValue.YES
    };

    public RateFilterParameters()
    {

    }

    protected RateFilterParameters(Parcel in)
    {
        int tmp = in.readInt();
        // -1 restores a null preference; any other value indexes PrefValue.values(), so the enum
        // order must be the same when reading as when writing.
        mSmoking = (tmp == -1 ? null : UserInfoStayPreference.PrefValue.values()[tmp]);

        tmp = in.readInt();
        mAccessibility = (tmp == -1 ? null : UserInfoStayPreference.PrefValue.values()[tmp]);

        mBedSelections = in.createStringArrayList();
        mRateTermsSelections = in.createTypedArrayList(RateTermsItem.CREATOR);

        mAvailableBeds = in.createStringArrayList();
        mAvailableRateTermsItems = in.createTypedArrayList(RateTermsItem.CREATOR);
    }

    // +++++++++++++++++++++++++++++++
    // bundle parameters
    public static RateFilterParameters unbundleParameters(Bundle savedInstanceState)
    {
        // Returns null when the bundle holds nothing under the key.
        return savedInstanceState.getParcelable(RateFilterParameters.ARG_FILTER_PARAMS);
    }

    public Bundle bundleParameters()
    {
        return bundleParameters(new Bundle());
    }

    public Bundle bundleParameters(Bundle outState)
    {
        outState.putParcelable(RateFilterParameters.ARG_FILTER_PARAMS, this);

        return outState;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public UserInfoStayPreference.PrefValue getAccessibility()
    {
        return mAccessibility;
    }

    public ArrayList<String> getAvailableBeds()
    {
        return mAvailableBeds;
    }

    /**
     * Creates an empty list on first access, so callers can add to it directly; bed lists have no
     * such default and may be null.
     */
    public ArrayList<RateTermsItem> getAvailableRateTermsItems()
    {
        if (mAvailableRateTermsItems == null)
            mAvailableRateTermsItems = new ArrayList<>();

        return mAvailableRateTermsItems;
    }

    public ArrayList<String> getBedSelections()
    {
        return mBedSelections;
    }

    public ArrayList<RateTermsItem> getRateTermsSelections()
    {
        if (mRateTermsSelections == null)
            mRateTermsSelections = new ArrayList<>();

        return mRateTermsSelections;
    }

    public UserInfoStayPreference.PrefValue getSmoking()
    {
        return mSmoking;
    }

    public void setAccessibility(UserInfoStayPreference.PrefValue accessibility)
    {
        mAccessibility = accessibility;
    }

    public void setAvailableBeds(ArrayList<String> availableBeds)
    {
        mAvailableBeds = availableBeds;
    }

    public void setAvailableRateTermsItems(ArrayList<RateTermsItem> availableRateTermsItems)
    {
        mAvailableRateTermsItems = availableRateTermsItems;
    }

    public void setBedSelections(ArrayList<String> bedSelections)
    {
        mBedSelections = bedSelections;
    }

    public void setRateTermsSelections(ArrayList<RateTermsItem> rateTermSelections)
    {
        mRateTermsSelections = rateTermSelections;
    }

    public void setSmoking(UserInfoStayPreference.PrefValue smoking)
    {
        mSmoking = smoking;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Ordinal encoding keeps null distinct from every real value.
        dest.writeInt(mSmoking == null ? -1 : mSmoking.ordinal());
        dest.writeInt(mAccessibility == null ? -1 : mAccessibility.ordinal());

        // A null list is written as absent and read back as null by the Parcel constructor.
        dest.writeStringList(mBedSelections);
        dest.writeTypedList(mRateTermsSelections);

        dest.writeStringList(mAvailableBeds);
        dest.writeTypedList(mAvailableRateTermsItems);
    }

    private UserInfoStayPreference.PrefValue mSmoking;
    private UserInfoStayPreference.PrefValue mAccessibility;

    private ArrayList<String> mBedSelections;
    private ArrayList<RateTermsItem> mRateTermsSelections;

    private ArrayList<String> mAvailableBeds;
    private ArrayList<RateTermsItem> mAvailableRateTermsItems;

    public static final Parcelable.Creator<RateFilterParameters> CREATOR = new Parcelable.Creator<RateFilterParameters>()
    {
        @Override
        public RateFilterParameters createFromParcel(Parcel in)
        {
            return new RateFilterParameters(in);
        }

        @Override
        public RateFilterParameters[] newArray(int size)
        {
            return new RateFilterParameters[size];
        }
    };
}
