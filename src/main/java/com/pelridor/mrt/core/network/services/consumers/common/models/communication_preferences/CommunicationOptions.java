/*
 * Pairs a type and a method with a subscribed flag for one communication setting. It can be built
 * empty, from its three values, or from a parcel, and it serializes with Gson or as a Parcelable.
 * The parcel side writes type, then method, then the flag as an int, and reads them back in the
 * same order.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.communication_preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class CommunicationOptions extends BaseModel implements Parcelable {

    public static final Creator<CommunicationOptions> CREATOR = new Creator<CommunicationOptions>() {
        public CommunicationOptions createFromParcel(Parcel parcel) {
            return new CommunicationOptions(parcel);
        }

        public CommunicationOptions[] newArray(int size) {
            return new CommunicationOptions[size];
        }
    };

    @SerializedName("type")
    private Type mType;

    @SerializedName("method")
    private Type mMethod;

    @SerializedName("subscribed")
    private boolean mSubscribed;

    /**
     * Leaves both types null and subscribed false until setters or Gson fill them.
     */
    public CommunicationOptions() {
    }

    /**
     * Keeps the given Type objects themselves, and accepts and stores null.
     */
    public CommunicationOptions(Type type, Type method, boolean subscribed) {
        this.mType = type;
        this.mMethod = method;
        this.mSubscribed = subscribed;
    }

    protected CommunicationOptions(Parcel parcel) {
        this.mType = parcel.readParcelable(Type.class.getClassLoader());
        this.mMethod = parcel.readParcelable(Type.class.getClassLoader());
        // Only 1 reads back as true, so writeToParcel must keep writing 1 for true and 0 for
        // false.
        this.mSubscribed = parcel.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mType, flags);
        dest.writeParcelable(this.mMethod, flags);
        dest.writeInt(this.mSubscribed ? 1 : 0);
    }

    public Type getType() {
        return this.mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public Type getMethod() {
        return this.mMethod;
    }

    public void setMethod(Type method) {
        this.mMethod = method;
    }

    public boolean isSubscribed() {
        return this.mSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.mSubscribed = subscribed;
    }
}
