/*
 * Guest name with a surname, a given name and an optional LocalName, serialized by Gson and
 * parcelable. The Parcel constructor reads the fields in the order writeToParcel writes them, and
 * the nested LocalName is rebuilt through its own CREATOR.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Name implements Parcelable
{
    @SerializedName("surname")
    private String surname;

    @SerializedName("givenName")
    private String givenName;

    @SerializedName("local")
    private LocalName local;

    public static final Creator<Name> CREATOR = new Creator<Name>()
    {
        @Override
        public Name createFromParcel(Parcel in)
        {
            return new Name(in);
        }

        @Override
        public Name[] newArray(int size)
        {
            return new Name[size];
        }
    };

    /**
     * The local name is left null here and can be attached later with setLocal.
     */
    public Name(String surname, String givenName)
    {
        this.surname = surname;
        this.givenName = givenName;
    }

    protected Name(Parcel in)
    {
        surname = in.readString();
        givenName = in.readString();
        // A local name that was null when written comes back as null.
        local = in.readParcelable(LocalName.class.getClassLoader());
    }

    /**
     * The getters turn null into "", but writeToParcel writes the raw fields, so a null still
     * stays null after parcelling.
     */
    public String getSurname()
    {
        return surname != null ? surname : "";
    }

    public void setSurname(String surname)
    {
        this.surname = surname;
    }

    public String getGivenName()
    {
        return givenName != null ? givenName : "";
    }

    public void setGivenName(String givenName)
    {
        this.givenName = givenName;
    }

    public LocalName getLocal()
    {
        return local;
    }

    public void setLocal(LocalName local)
    {
        this.local = local;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(surname);
        parcel.writeString(givenName);
        parcel.writeParcelable(local, i);
    }
}
