/*
 * Holds the value of a preference item together with its kind and reference kind, all as text from
 * JSON. Answer embeds an Item and parcels it through writeValue, which relies on the CREATOR below
 * to rebuild it.
 */
package com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * An item of an SPG preference question: its value, kind and reference kind.
 */
public class Item extends BaseModel implements Parcelable {

    /**
     * The JSON key is val. No conversion or check is made here, so numbers or flags stay as the
     * received string.
     */
    @SerializedName("val")
    private String val;
    @SerializedName("type")
    private String type;
    @SerializedName("refType")
    private String refType;

    public Item() {
    }

    protected Item(Parcel in) {
        val = in.readString();
        type = in.readString();
        // Read third and last, matching refType being written last.
        refType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(val);
        dest.writeString(type);
        dest.writeString(refType);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public String getVal() {
        return val;
    }

    public String getType() {
        return type;
    }

    public String getRefType() {
        return refType;
    }

}
