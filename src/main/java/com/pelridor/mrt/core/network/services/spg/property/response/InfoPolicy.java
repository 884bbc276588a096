package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A policy of an SPG property: code, name and description.
 */
public class InfoPolicy extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;

    public InfoPolicy() {
    }

    protected InfoPolicy(Parcel in) {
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

    public static final Creator<InfoPolicy> CREATOR = new Creator<InfoPolicy>() {
        @Override
        public InfoPolicy createFromParcel(Parcel in) {
            return new InfoPolicy(in);
        }

        @Override
        public InfoPolicy[] newArray(int size) {
            return new InfoPolicy[size];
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
