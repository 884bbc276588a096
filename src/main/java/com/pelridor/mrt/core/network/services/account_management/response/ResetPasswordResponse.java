/*
 * Adds no fields of its own to NetworkResponse. It parcels and unparcels only through the
 * superclass, and CREATOR lets Parcel rebuild it as this type.
 */
package com.pelridor.mrt.core.network.services.account_management.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * The answer to a password reset.
 */
public class ResetPasswordResponse extends NetworkResponse implements Parcelable {


    public ResetPasswordResponse() {
    }

    /**
     * Any field added here must be read after super(in) and written after super.writeToParcel, in
     * the same order in both.
     */
    protected ResetPasswordResponse(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        // Zero because nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<ResetPasswordResponse> CREATOR = new Creator<ResetPasswordResponse>() {
        @Override
        public ResetPasswordResponse createFromParcel(Parcel in) {
            return new ResetPasswordResponse(in);
        }

        @Override
        public ResetPasswordResponse[] newArray(int size) {
            return new ResetPasswordResponse[size];
        }
    };

}
