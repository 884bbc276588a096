package com.pelridor.mrt.core.network.services.spg.booking.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The status of an SPG booking answer: its code, description and message.
 */
public class Status extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("message")
    private String message;

    public Status() {
    }

    protected Status(Parcel in) {
        code = in.readString();
        description = in.readString();
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(message);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

}
