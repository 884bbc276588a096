/*
 * Models the attributes section of a property response: an optional Overview and a list of
 * Attribute entries, mapped from JSON by the SerializedName keys. For Parcelable transport the
 * overview is written first and the list second. The Parcel constructor reads them back in that
 * order, so both sides must change together when fields are added.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Attributes extends BaseModel implements Parcelable {

    @SerializedName("overview")
    private Overview overview;
    @SerializedName("attribute")
    private List<Attribute> attribute = new ArrayList<Attribute>();

    protected Attributes(Parcel in) {
        // Uses Overview's class loader so the nested Parcelable can be resolved; a null overview
        // written by writeParcelable comes back as null.
        overview = in.readParcelable(Overview.class.getClassLoader());
        // Rebuilds each element through Attribute.CREATOR, which matches the writeTypedList call
        // in writeToParcel.
        attribute = in.createTypedArrayList(Attribute.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(overview, flags);
        dest.writeTypedList(attribute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attributes> CREATOR = new Creator<Attributes>() {
        @Override
        public Attributes createFromParcel(Parcel in) {
            return new Attributes(in);
        }

        @Override
        public Attributes[] newArray(int size) {
            return new Attributes[size];
        }
    };

    /**
     * 
     * @return
     *     The overview
     */
    public Overview getOverview() {
        return overview;
    }

    /**
     * 
     * @return
     *     The attribute
     */
    public List<Attribute> getAttribute() {
        return attribute;
    }

}
