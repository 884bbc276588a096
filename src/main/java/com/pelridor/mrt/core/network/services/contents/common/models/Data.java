package com.pelridor.mrt.core.network.services.contents.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * One entry of a content lookup: its code, label and description.
 */
public class Data extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("label")
    private String label;
    @SerializedName("description")
    private String description;

    public Data() {
    }

    protected Data(Parcel in) {
        code = in.readString();
        label = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(label);
        dest.writeString(description);
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

}
