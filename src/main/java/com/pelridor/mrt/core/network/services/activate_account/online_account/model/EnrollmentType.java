/*
 * Holds a single enrollment code, which Gson writes as the "code" key and which can be passed
 * between Android components as a Parcelable.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EnrollmentType implements Parcelable {

    @SerializedName("code")
    private String code;

    public EnrollmentType() {
    }

    /**
     * Reads exactly the one string that writeToParcel writes, so adding a field means changing
     * both methods in the same order.
     */
    protected EnrollmentType(Parcel in) {
        code = in.readString();
    }

    public static final Creator<EnrollmentType> CREATOR = new Creator<EnrollmentType>() {
        @Override
        public EnrollmentType createFromParcel(Parcel in) {
            return new EnrollmentType(in);
        }

        @Override
        public EnrollmentType[] newArray(int size) {
            return new EnrollmentType[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }
}
