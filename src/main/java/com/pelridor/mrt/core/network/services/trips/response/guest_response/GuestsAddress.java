/*
 * Holds one guest address that Gson fills from JSON through the @SerializedName keys, and lets it
 * pass between Android components as a Parcelable. The protected Parcel constructor is reached
 * through CREATOR and reads the fields in exactly the order writeToParcel writes them: type,
 * primary, line1, city, stateProvince, postalCode, country. Changing the order on one side without
 * the other shifts every later field.
 */
package com.pelridor.mrt.core.network.services.trips.response.guest_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class GuestsAddress extends BaseModel implements Parcelable {

    @SerializedName("type")
    private Type type;

    @SerializedName("primary")
    private Boolean primary;

    @SerializedName("line1")
    private String line1;

    @SerializedName("city")
    private String city;

    @SerializedName("stateProvince")
    private String stateProvince;

    @SerializedName("postalCode")
    private String postalCode;

    /**
     * The country uses the same Type model as the address type, so both are restored with Type's
     * class loader.
     */
    @SerializedName("country")
    private Type country;

    protected GuestsAddress(Parcel in) {
        this.type = in.readParcelable(Type.class.getClassLoader());
        // readValue pairs with writeValue, which records a type tag first, so a null primary comes
        // back as null instead of being forced to true or false.
        this.primary = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.line1 = in.readString();
        this.city = in.readString();
        this.stateProvince = in.readString();
        this.postalCode = in.readString();
        this.country = in.readParcelable(Type.class.getClassLoader());
    }

    public static final Creator<GuestsAddress> CREATOR = new Creator<GuestsAddress>() {
        @Override
        public GuestsAddress createFromParcel(Parcel in) {
            return new GuestsAddress(in);
        }

        @Override
        public GuestsAddress[] newArray(int size) {
            return new GuestsAddress[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.type,flags);
        dest.writeValue(this.primary);
        dest.writeString(this.line1);
        dest.writeString(this.city);
        dest.writeString(this.stateProvince);
        dest.writeString(this.postalCode);
        dest.writeParcelable(this.country,flags);

    }

    public Type getType() {
        return type;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public String getLine1() {
        return line1;
    }

    public String getCity() {
        return city;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Type getCountry() {
        return country;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
