/*
 * Email holds one email address with its format Type and three Boolean flags, mapped by Gson and
 * Parcelable. An instance can be built directly from primitive values or rebuilt from a Parcel
 * written by writeToParcel.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Email extends BaseModel implements Parcelable {
    public static final Creator<Email> CREATOR = new Creator<Email>() {
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        public Email[] newArray(int size) {
            return new Email[size];
        }
    };
    @SerializedName("address")
    private String address;
    @SerializedName("format")
    private Type format;
    @SerializedName("primary")
    private Boolean primary;
    @SerializedName("suspendEmailCommunications")
    private Boolean suspendEmailCommunications;
    @SerializedName("valid")
    private Boolean valid;

    /**
     * Takes primitive booleans and boxes them with Boolean.valueOf, so objects made here never
     * have null flags, while objects built from a Parcel or by Gson can.
     */
    public Email(String address, boolean primary, Type format, boolean valid, boolean suspendEmailCommunications) {
        this.address = address;
        this.primary = Boolean.valueOf(primary);
        this.format = format;
        this.valid = Boolean.valueOf(valid);
        this.suspendEmailCommunications = Boolean.valueOf(suspendEmailCommunications);
    }

    /**
     * Field order must mirror writeToParcel: address, primary, format, valid,
     * suspendEmailCommunications. The flags go through readValue, so a null written by writeValue
     * comes back as null.
     */
    protected Email(Parcel in) {
        this.address = in.readString();
        this.primary = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.format = (Type) in.readParcelable(Type.class.getClassLoader());
        this.valid = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.suspendEmailCommunications = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeValue(this.primary);
        // writeParcelable accepts a null format, and readParcelable then returns null for it.
        dest.writeParcelable(this.format, flags);
        dest.writeValue(this.valid);
        dest.writeValue(this.suspendEmailCommunications);
    }

    public String getAddress() {
        return this.address;
    }

    public Boolean getPrimary() {
        return this.primary;
    }

    public Boolean getValid() {
        return this.valid;
    }

    public Type getFormat() {
        return this.format;
    }

    /**
     * Boxed like the other flags; unboxing a null result into a boolean throws
     * NullPointerException.
     */
    public Boolean getSuspendEmailCommunications() {
        return this.suspendEmailCommunications;
    }
}
