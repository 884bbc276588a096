/*
 * Holds an error code and message from a booking answer, read from JSON and passable between
 * components as a Parcelable. There are no setters, so the values come only from deserialization
 * or from a parcel.
 */
package com.pelridor.mrt.core.network.services.spg.booking.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * An error of an SPG booking answer: its code and message.
 */
public class Error extends BaseModel implements Parcelable {

    /**
     * Within this package the simple name Error means this class, not java.lang.Error.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;

    public Error() {
    }

    protected Error(Parcel in) {
        // Reads code and then message, the same order writeToParcel uses. Swapping either side
        // swaps the two values.
        code = in.readString();
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
