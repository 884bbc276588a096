/*
 * Wraps a single code string, which Gson serializes under "code" and which travels through a
 * Parcel as that one string. IdentityDocument uses it for its type and country, and LocalName uses
 * it for its language.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseType implements Parcelable
{
    @SerializedName("code")
    private String code;

    public static final Creator<BaseType> CREATOR = new Creator<BaseType>()
    {
        @Override
        public BaseType createFromParcel(Parcel in)
        {
            return new BaseType(in);
        }

        @Override
        public BaseType[] newArray(int size)
        {
            return new BaseType[size];
        }
    };

    public BaseType(String code)
    {
        this.code = code;
    }

    /**
     * Reads back the one string writeToParcel writes. The code stays mutable afterwards through
     * setCode.
     */
    protected BaseType(Parcel in)
    {
        code = in.readString();
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(code);
    }
}
