/*
 * Carries one attribute record: an id, a description, prefix code and description, a
 * marshaPrefCode and two Type values for category and accommodation category. It is filled by Gson
 * from JSON and passed between Android components as a Parcelable, with no setters, so after
 * parsing its fields change only through the parcel constructor. The five strings are parcelled
 * first in declaration order, then the two Type objects, and both parcel methods must keep that
 * order.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class Attributes extends BaseModel implements Parcelable
{
    @SerializedName("id")
    private String id;
    @SerializedName("description")
    private String description;
    @SerializedName("prefixCode")
    private String prefixCode;
    @SerializedName("prefixDescription")
    private String prefixDescription;
    @SerializedName("marshaPrefCode")
    private String marshaPrefCode;
    @SerializedName("category")
    private Type category;
    @SerializedName("accommodationCategory")
    private Type accommodationCategory;

    /**
     * The only declared constructor, which rebuilds the record from a parcel in the same order
     * that writeToParcel uses.
     */
    protected Attributes(Parcel in) {
        id = in.readString();
        description = in.readString();
        prefixCode = in.readString();
        prefixDescription = in.readString();
        marshaPrefCode = in.readString();
        // readParcelable returns null when a null Type was written, so category and
        // accommodationCategory may be null after a round trip.
        category = in.readParcelable(Type.class.getClassLoader());
        accommodationCategory = in.readParcelable(Type.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(prefixCode);
        dest.writeString(prefixDescription);
        dest.writeString(marshaPrefCode);
        // The Type objects are written last; a new string field must be inserted at the matching
        // spot in the constructor too.
        dest.writeParcelable(category, flags);
        dest.writeParcelable(accommodationCategory, flags);
    }

    public static final Parcelable.Creator<Attributes> CREATOR = new Parcelable.Creator<Attributes>()
    {
        @Override
        public Attributes createFromParcel(Parcel in) {
            return new Attributes(in);
        }

        @Override
        public Attributes[] newArray(int size) {
            return new Attributes[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public String getPrefixCode() {
        return prefixCode;
    }

    public String getPrefixDescription() {
        return prefixDescription;
    }

    public String getMarshaPrefCode() {
        return marshaPrefCode;
    }

    public Type getCategory() {
        return category;
    }

    public Type getAccommodationCategory() {
        return accommodationCategory;
    }

    /**
     * id is the first value parcelled even though its getter comes last here.
     */
    public String getId() {
        return id;
    }
}
