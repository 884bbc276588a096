/*
 * Describes one earning of a promotion as a typed kind, a text and a count, filled from JSON by
 * Gson and carried between components as a Parcelable. It has no parent parcel data, so the Parcel
 * constructor and writeToParcel handle only these three fields, in the order type, description,
 * quantity.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class Earning extends BaseModel implements Parcelable {
    @SerializedName("type")
    private Type type;
    @SerializedName("description")
    private String description;
    @SerializedName("quantity")
    private int quantity;

    protected Earning(Parcel parcel) {
        type = parcel.readParcelable(Type.class.getClassLoader());
        description = parcel.readString();
        // Must stay last to match writeToParcel; reading it earlier would take bytes that belong
        // to another field.
        quantity = parcel.readInt();
    }

    public static final Creator<Earning> CREATOR = new Creator<Earning>() {
        @Override
        public Earning createFromParcel(Parcel in) {
            return new Earning(in);
        }

        @Override
        public Earning[] newArray(int size) {
            return new Earning[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(type, flags);
        dest.writeString(description);
        dest.writeInt(quantity);
    }

    /**
     * @return The type
     */

    public Type getType() {
        return type;
    }

    /**
     * @return The description
     */

    public String getDescription() {
        return description;
    }

    /**
     * @return The quantity
     */

    public int getQuantity() {
        return quantity;
    }
}
