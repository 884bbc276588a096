/*
 * Holds a pet policy's non-refundable fee and allowed number as nullable integers. Gson fills them
 * from JSON through the @SerializedName keys, and they move between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the two fields in the same
 * order, fee first, because the parcel stores values by position, not by name.
 */
package com.pelridor.mrt.core.network.services.properties.response.pets;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class PetsPolicyDetails extends BaseModel implements Parcelable {
    // <editor-fold default="true" desc="@SerializedName fields">
    @SerializedName("nonRefundableFee")
    private Integer nonRefundableFee;

    @SerializedName("numberAllowed")
    private Integer numberAllowed;
    // </editor-fold>

    // <editor-fold desc="Parcelable methods">
    protected PetsPolicyDetails(Parcel in) {
        // readValue returns null where null was written, so a fee or count missing from the JSON
        // stays null after unparcelling and does not turn into 0.
        nonRefundableFee = (Integer) in.readValue(Integer.class.getClassLoader());
        numberAllowed = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt because it tags the value's type and accepts
        // null.
        dest.writeValue(nonRefundableFee);
        dest.writeValue(numberAllowed);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PetsPolicyDetails> CREATOR = new Parcelable.Creator<PetsPolicyDetails>() {
        @Override
        public PetsPolicyDetails createFromParcel(Parcel in) {
            return new PetsPolicyDetails(in);
        }

        @Override
        public PetsPolicyDetails[] newArray(int size) {
            return new PetsPolicyDetails[size];
        }
    };
    // </editor-fold>

    // <editor-fold default="true" desc="Getters and setters">
    public Integer getNonRefundableFee() {
        return nonRefundableFee;
    }

    public void setNonRefundableFee(Integer nonRefundableFee) {
        this.nonRefundableFee = nonRefundableFee;
    }

    public Integer getNumberAllowed() {
        return numberAllowed;
    }

    public void setNumberAllowed(Integer numberAllowed) {
        this.numberAllowed = numberAllowed;
    }
    // </editor-fold>
}
