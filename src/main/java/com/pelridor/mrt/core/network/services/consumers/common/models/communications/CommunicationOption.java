/*
 * Holds a type, a method and a subscribed flag for one communication option, read from JSON by
 * Gson and passed between components as a Parcelable. The Parcel constructor reads the three
 * values in the order writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.communications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class CommunicationOption extends BaseModel implements Parcelable {

    public static final Creator<CommunicationOption> CREATOR = new Creator<CommunicationOption>() {
        public CommunicationOption createFromParcel(Parcel in) {
            return new CommunicationOption(in);
        }

        public CommunicationOption[] newArray(int size) {
            return new CommunicationOption[size];
        }
    };

    @SerializedName("type")
    private Type type;

    @SerializedName("method")
    private Type method;

    @SerializedName("subscribed")
    private boolean subscribed;

    public CommunicationOption() {
    }

    protected CommunicationOption(Parcel in) {
        this.type = in.readParcelable(Type.class.getClassLoader());
        this.method = in.readParcelable(Type.class.getClassLoader());
        // Any int other than 1 becomes false, so only the 1 that writeToParcel writes for true
        // yields true.
        this.subscribed = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.type, flags);
        dest.writeParcelable(this.method, flags);
        dest.writeInt(this.subscribed ? 1 : 0);
    }

    public Type getType() {
        return type;
    }

    public Type getMethod() {
        return method;
    }

    /**
     * Autoboxes the primitive field, so it never returns null.
     */
    public Boolean getSubscribed() {
        return subscribed;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setMethod(Type method) {
        this.method = method;
    }

    /**
     * Unboxed into the primitive field, so passing null throws NullPointerException.
     */
    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }
}
