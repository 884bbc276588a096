package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The state or province of an SPG property.
 */
public class StateProvince extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;

    public StateProvince() {
    }

    protected StateProvince(Parcel in) {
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

    public static final Creator<StateProvince> CREATOR = new Creator<StateProvince>() {
        @Override
        public StateProvince createFromParcel(Parcel in) {
            return new StateProvince(in);
        }

        @Override
        public StateProvince[] newArray(int size) {
            return new StateProvince[size];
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
