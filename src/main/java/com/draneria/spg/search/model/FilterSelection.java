/*
 * Holds one filter checkbox option: an ID used for matching, a shown label, and checked and
 * enabled flags, passed between components as a Parcelable. The Parcel constructor reads the two
 * flags as a boolean array, then the label, then the ID, matching the order writeToParcel writes
 * them.
 */
package com.draneria.spg.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterSelection implements Parcelable
{
    /**
     * Leaves the ID null and the option enabled and unchecked.
     */
    public FilterSelection(String name)
    {
        mName = name;
        mIsChecked = false;
        mIsEnabled = true;
    }

    public FilterSelection(String name, boolean enabled)
    {
        this(name);

        mIsEnabled = enabled;
    }

    /**
     * Options start unchecked whatever the enabled value.
     */
    public FilterSelection(String id, String name, boolean enabled)
    {
        mId = id;
        mName = name;

        mIsEnabled = enabled;
        mIsChecked = false;
    }

    public FilterSelection(Parcel in)
    {
        // Array slot 0 holds the checked flag and slot 1 the enabled flag, as written by
        // writeToParcel.
        boolean[] state = new boolean[2];

        in.readBooleanArray(state);

        setChecked(state[0]);
        setEnabled(state[1]);

        mName = in.readString();
        mId = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }

    public boolean isChecked()
    {
        return mIsChecked;
    }

    public boolean isEnabled()
    {
        return mIsEnabled;
    }

    public void setChecked(boolean checked)
    {
        mIsChecked = checked;
    }

    public void setEnabled(boolean enabled)
    {
        mIsEnabled = enabled;
    }

    public void setId(String id)
    {
        mId = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeBooleanArray(new boolean[] {isChecked(), isEnabled()});

        dest.writeString(mName);
        dest.writeString(mId);
    }

    private String mName;
    private String mId;

    private boolean mIsChecked;
    private boolean mIsEnabled;

    public static final Parcelable.Creator<FilterSelection> CREATOR = new Parcelable.Creator<FilterSelection>()
    {
        @Override
        public FilterSelection createFromParcel(Parcel in)
        {
            return new FilterSelection(in);
        }

        @Override
        public FilterSelection[] newArray(int size)
        {
            return new FilterSelection[size];
        }
    };
}
