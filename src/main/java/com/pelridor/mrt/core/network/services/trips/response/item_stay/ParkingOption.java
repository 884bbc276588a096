/*
 * Describes one parking choice with a code, a location, a description, price text and a selected
 * flag; Gson maps it from JSON, and it passes between components as a Parcelable. Its only
 * declared constructor takes a Parcel and reads the fields in the order writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.trips.response.item_stay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class ParkingOption extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;

    @SerializedName("location")
    private String location;

    @SerializedName("description")
    private String description;

    /**
     * The price is kept as the string from the JSON and is not parsed into a number.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("selected")
    private boolean selected;

    protected ParkingOption(Parcel in) {
        this.code = in.readString();
        this.location = in.readString();
        this.description = in.readString();
        this.price = in.readString();
        this.selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.location);
        dest.writeString(this.description);
        dest.writeString(this.price);
        // selected is written as one byte, 1 or 0, and any non-zero byte is read back as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParkingOption> CREATOR = new Parcelable.Creator<ParkingOption>() {

        @Override
        public ParkingOption createFromParcel(Parcel source) {
            return new ParkingOption(source);
        }

        @Override
        public ParkingOption[] newArray(int size) {
            return new ParkingOption[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }
}
