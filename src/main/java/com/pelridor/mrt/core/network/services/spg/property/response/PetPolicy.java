/*
 * Holds one pet policy: a name, a type name, a description and whether it is chargeable, filled
 * from JSON and parcelable. writeToParcel writes the three strings and then one byte. The private
 * constructor, reached only through CREATOR, reads them back in that same order.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class PetPolicy extends BaseModel implements Parcelable {
    @SerializedName("name")
    private String name;

    @SerializedName("typeName")
    private String typeName;

    @SerializedName("description")
    private String description;

    /**
     * Primitive, so it stays false whenever it is not set.
     */
    @SerializedName("chargeable")
    private boolean chargeable;

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isChargeable() {
        return chargeable;
    }

    private PetPolicy(Parcel in) {
        name = in.readString();
        typeName = in.readString();
        description = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        chargeable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(typeName);
        dest.writeString(description);
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (chargeable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PetPolicy> CREATOR = new Creator<PetPolicy>() {
        @Override
        public PetPolicy createFromParcel(Parcel in) {
            return new PetPolicy(in);
        }

        @Override
        public PetPolicy[] newArray(int size) {
            return new PetPolicy[size];
        }
    };
}
