/*
 * Local-language form of a person's name: surname, given name and a language code wrapped in a
 * BaseType. Gson maps the fields to "surname", "givenName" and "language", and the object can also
 * be parcelled, which is how Name carries it in its local field. The fields can be set at
 * construction or later through the setters.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class LocalName extends BaseModel implements Parcelable
{
    @SerializedName("surname")
    private String surname;

    @SerializedName("givenName")
    private String givenName;

    @SerializedName("language")
    private BaseType language;

    public static final Creator<LocalName> CREATOR = new Creator<LocalName>()
    {
        @Override
        public LocalName createFromParcel(Parcel in)
        {
            return new LocalName(in);
        }

        @Override
        public LocalName[] newArray(int size)
        {
            return new LocalName[size];
        }
    };

    /**
     * Leaves all three fields null, so the values must be supplied afterwards through the setters.
     */
    public LocalName()
    {

    }

    public LocalName(String surname, String givenName, BaseType language)
    {
        this.surname = surname;
        this.givenName = givenName;
        this.language = language;
    }

    /**
     * Reads surname, then givenName, then the nested language, which is the same order
     * writeToParcel writes them.
     */
    protected LocalName(Parcel in)
    {
        surname = in.readString();
        givenName = in.readString();
        // Uses BaseType's class loader to rebuild the nested parcelable. A language written as
        // null comes back as null.
        language = in.readParcelable(BaseType.class.getClassLoader());
    }

    public String getSurname()
    {
        return surname;
    }

    public String getGivenName()
    {
        return givenName;
    }

    public BaseType getLanguage()
    {
        return language;
    }

    public void setSurname(String surname)
    {
        this.surname = surname;
    }

    public void setGivenName(String givenName)
    {
        this.givenName = givenName;
    }

    public void setLanguage(BaseType language)
    {
        this.language = language;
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
        // Writes the nested BaseType with the same flags, which readParcelable in the Parcel
        // constructor reverses.
        parcel.writeParcelable(language, i);
    }
}
