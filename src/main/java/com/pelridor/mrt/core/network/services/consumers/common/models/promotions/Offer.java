/*
 * Describes a promotion offer by its hurdle Type and the maximum hurdle as a whole number. Gson
 * reads both, and they pass through Parcels as two tagged values, hurdleType first.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.promotions;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * An offer of a promotion: what counts towards it and how much is needed.
 */
public class Offer extends BaseModel implements Parcelable {

    @SerializedName("hurdleType")
    private Type hurdleType;
    /**
     * A primitive int, so a missing JSON value leaves it at 0.
     */
    @SerializedName("maximumHurdle")
    private int maximumHurdle;

    public Offer() {
    }

    protected Offer(Parcel in) {
        hurdleType = (Type) in.readValue(Type.class.getClassLoader());
        // writeValue boxed the int to an Integer, so it is read back as an Integer and unboxed; a
        // value written by writeToParcel is never null here because it came from a primitive.
        maximumHurdle = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(hurdleType);
        dest.writeValue(maximumHurdle);
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    public Type getHurdleType() {
        return hurdleType;
    }

    public int getMaximumHurdle() {
        return maximumHurdle;
    }

}
