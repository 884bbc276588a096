package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A room class of an SPG property.
 */
public class RoomClass extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;

    public RoomClass() {
    }

    protected RoomClass(Parcel in) {
        code = in.readString();
        name = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(description);
    }

    public static final Creator<RoomClass> CREATOR = new Creator<RoomClass>() {
        @Override
        public RoomClass createFromParcel(Parcel in) {
            return new RoomClass(in);
        }

        @Override
        public RoomClass[] newArray(int size) {
            return new RoomClass[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

}
