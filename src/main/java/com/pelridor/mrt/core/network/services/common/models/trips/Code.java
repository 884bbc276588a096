/*
 * Pairs a code with its human-readable description, read by Gson from "code" and "description" and
 * copied through Parcels in that order. Data extends it and appends a label after these two
 * values, so this write order is also the start of Data's Parcel layout.
 */
package com.pelridor.mrt.core.network.services.common.models.trips;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A coded value: its code and description.
 */
public class Code extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;

    public Code() {
    }

    /**
     * Sets only the code, leaving description null, for callers that send a code without text.
     */
    public Code(String code) {
        this.code = code;
    }

    protected Code(Parcel in) {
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

    public static final Creator<Code> CREATOR = new Creator<Code>() {
        @Override
        public Code createFromParcel(Parcel in) {
            return new Code(in);
        }

        @Override
        public Code[] newArray(int size) {
            return new Code[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

}
