package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * How a fee is counted: its code and description.
 */
public class FeeBasis extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;

    public FeeBasis() {
    }

    protected FeeBasis(Parcel in) {
        code = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
    }

    public static final Creator<FeeBasis> CREATOR = new Creator<FeeBasis>() {
        @Override
        public FeeBasis createFromParcel(Parcel in) {
            return new FeeBasis(in);
        }

        @Override
        public FeeBasis[] newArray(int size) {
            return new FeeBasis[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

}
