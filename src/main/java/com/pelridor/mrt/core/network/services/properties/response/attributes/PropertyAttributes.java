/*
 * Wraps the list of a property's Attributes, filled from the JSON "attributes" key. It is carried
 * through Parcels with the base IncludeResponse data first and the list after it.
 */
package com.pelridor.mrt.core.network.services.properties.response.attributes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PropertyAttributes extends IncludeResponse implements Parcelable {

    @SerializedName("attributes")
    private List<Attributes> attributes = new ArrayList<>();

    protected PropertyAttributes(Parcel in) {
        super(in);
        // The field initializer has already run by this point, since it runs after super(in), so
        // readList appends into the empty list rather than a null one. Each element is rebuilt
        // through Attributes.CREATOR.
        in.readList(this.attributes, Attributes.class.getClassLoader());
    }

    public static final Parcelable.Creator<PropertyAttributes> CREATOR = new Parcelable.Creator<PropertyAttributes>() {
        @Override
        public PropertyAttributes createFromParcel(Parcel source) {
            return new PropertyAttributes(source);
        }

        @Override
        public PropertyAttributes[] newArray(int size) {
            return new PropertyAttributes[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.attributes);
    }

    public List<Attributes> getAttributes() {
        return attributes;
    }

}
