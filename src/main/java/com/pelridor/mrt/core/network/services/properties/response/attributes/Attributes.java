/*
 * Carries one attribute of a property, parsed from JSON by Gson, and passes it through Android
 * Parcels: its type, its identifying strings and an optional fee detail. The Parcel constructor
 * reads the six fields in exactly the order writeToParcel writes them, nesting Type and FeeDetail
 * as Parcelables. Only getters are exposed, so values come from JSON or a Parcel.
 */
package com.pelridor.mrt.core.network.services.properties.response.attributes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class Attributes extends BaseModel implements Parcelable {

    @SerializedName("type")
    private Type type;
    @SerializedName("attribute")
    private String attribute;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("attributeCategory")
    private String attributeCategory;
    @SerializedName("feeDetails")
    private FeeDetail feeDetail;

    protected Attributes(Parcel in) {
        // The class loader lets Parcel find Type's CREATOR. A null Type is written as a null class
        // name and reads back as null.
        this.type = in.readParcelable(Type.class.getClassLoader());
        this.attribute = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.attributeCategory = in.readString();
        this.feeDetail = in.readParcelable(FeeDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<Attributes> CREATOR = new Parcelable.Creator<Attributes>() {
        @Override
        public Attributes createFromParcel(Parcel source) {
            return new Attributes(source);
        }

        @Override
        public Attributes[] newArray(int size) {
            return new Attributes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.type, flags);
        dest.writeString(this.attribute);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.attributeCategory);
        // Written last because the constructor reads feeDetail last. Moving it ahead of any string
        // would shift every later read.
        dest.writeParcelable(this.feeDetail, flags);
    }

    public Type getType() {
        return type;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAttributeCategory() {
        return attributeCategory;
    }

    public FeeDetail getFeeDetail() {
        return feeDetail;
    }
}
