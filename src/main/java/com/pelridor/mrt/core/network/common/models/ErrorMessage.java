/*
 * ErrorMessage carries one error entry made of four strings: type, field, message and details. The
 * strings come from JSON through Gson and can be passed through an Android Parcel.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The only constructor reads from a Parcel, so there is no public way to build one in code.
 */
public class ErrorMessage extends BaseModel implements Parcelable {
    public static final Creator<ErrorMessage> CREATOR = new Creator<ErrorMessage>() {
        public ErrorMessage createFromParcel(Parcel parcel) {
            return new ErrorMessage(parcel);
        }

        public ErrorMessage[] newArray(int size) {
            return new ErrorMessage[size];
        }
    };
    @SerializedName("details")
    private String details;
    @SerializedName("field")
    private String field;
    @SerializedName("message")
    private String message;
    @SerializedName("type")
    private String type;

    /**
     * Reads type, field, message, details, which is not the declaration order; writeToParcel uses
     * the same sequence, and the two must change together.
     */
    protected ErrorMessage(Parcel in) {
        this.type = in.readString();
        this.field = in.readString();
        this.message = in.readString();
        this.details = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.field);
        dest.writeString(this.message);
        dest.writeString(this.details);
    }

    public String getType() {
        return this.type;
    }

    public String getField() {
        return this.field;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDetails() {
        return this.details;
    }
}
