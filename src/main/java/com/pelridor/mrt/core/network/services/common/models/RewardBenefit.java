package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Reward benefit.
 */
public class RewardBenefit extends BaseModel implements Parcelable {
    /**
     * The Descriptions.
     */
    @SerializedName("descriptions")
    private List<String> descriptions = new ArrayList<>();

    /**
     * The Invoked.
     */
    @SerializedName("invoked")
    private boolean invoked;


    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<RewardBenefit> CREATOR = new Parcelable.Creator<RewardBenefit>() {
        @Override
        public RewardBenefit createFromParcel(Parcel in) {
            return new RewardBenefit(in);
        }

        @Override
        public RewardBenefit[] newArray(int size) {
            return new RewardBenefit[size];
        }
    };

    /**
     * Instantiates a new Reward benefit.
     *
     * @param in the in
     */
    protected RewardBenefit(Parcel in) {
        // readList appends into the empty list made by the field initializer. The order must match
        // writeToParcel: descriptions, then the invoked flag.
        in.readList(descriptions, String.class.getClassLoader());
        // The flag travels as one byte, 1 for true and 0 for false, so any other byte reads as
        // false.
        invoked = (in.readByte() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(descriptions);
        dest.writeByte((byte) (invoked ? 1 : 0));
    }

    /**
     * Is invoked boolean.
     *
     * @return the boolean
     */
    public boolean isInvoked() {
        return invoked;
    }

    /**
     * Sets invoked.
     *
     * @param invoked the invoked
     */
    public void setInvoked(boolean invoked) {
        this.invoked = invoked;
    }

    /**
     * Gets descriptions.
     *
     * @return the descriptions
     */
    public List<String> getDescriptions() {
        return descriptions;
    }

    /**
     * Sets descriptions.
     *
     * @param descriptions the descriptions
     */
    public void setDescriptions(List<String> descriptions) {
        // Stores the given reference as is, so a null argument makes getDescriptions return null.
        this.descriptions = descriptions;
    }
}
