/*
 * Holds one open/close pair, read as raw strings from the JSON "open" and "close" fields. It
 * writes itself into an Android Parcel and reads itself back, so it can travel inside a
 * Restaurant's parcelled hours map.
 */
package com.pelridor.mrt.core.network.services.inputs.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

// One open/close period of a restaurant's hours
public class HoursOfOperation extends BaseModel implements Parcelable {

    @SerializedName("open")
    private String open;

    @SerializedName("close")
    private String close;

    /**
     * The constructor reads open before close, the order writeToParcel writes them; a Parcel
     * carries no field names, so these two orders must stay matched.
     */
    protected HoursOfOperation(Parcel in) {
        open = in.readString();
        close = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(open);
        dest.writeString(close);
    }

    public String getOpen(){
        return open;
    }

    public String getClose(){
        return close;
    }

    public static final Creator<HoursOfOperation> CREATOR = new Creator<HoursOfOperation>() {
        @Override
        public HoursOfOperation createFromParcel(Parcel in) {
            return new HoursOfOperation(in);
        }

        @Override
        public HoursOfOperation[] newArray(int size) {
            return new HoursOfOperation[size];
        }
    };
}
