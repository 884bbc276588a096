/*
 * Address is a postal address mapped from JSON by Gson that can also travel through an Android
 * Parcel. A Parcel round trip depends on the constructor reading fields in exactly the order
 * writeToParcel writes them. The line1, line2 and city getters hide a placeholder value sent by
 * the service, and toString joins the raw fields into one display string.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Address extends BaseModel implements Parcelable {
    /**
     * The getters compare against this text ignoring case, so a field holding "Please Complete" is
     * returned as an empty string.
     */
    private static final String MISSING_ITEM_API_MESSAGE = "please complete";
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private Type country;
    @SerializedName("line1")
    private String line1;
    @SerializedName("line2")
    private String line2;
    @SerializedName("line3")
    private String line3;
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList();
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("primary")
    private Boolean primary;
    @SerializedName("stateProvince")
    private String stateProvince;
    @SerializedName("type")
    private Type type;

    /**
     * Reads type, primary, the three lines, city, stateProvince, postalCode, country, then links,
     * the same order writeToParcel uses. Reordering either side shifts every later value.
     */
    protected Address(Parcel in) {
        this.type = (Type) in.readParcelable(Type.class.getClassLoader());
        // readValue returns the Boolean exactly as writeValue stored it, including null, so
        // primary can be true, false or absent.
        this.primary = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.line1 = in.readString();
        this.line2 = in.readString();
        this.line3 = in.readString();
        this.city = in.readString();
        this.stateProvince = in.readString();
        this.postalCode = in.readString();
        this.country = (Type) in.readParcelable(Type.class.getClassLoader());
        in.readList(this.links, InternalLink.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.type, flags);
        dest.writeValue(this.primary);
        dest.writeString(this.line1);
        dest.writeString(this.line2);
        dest.writeString(this.line3);
        dest.writeString(this.city);
        dest.writeString(this.stateProvince);
        dest.writeString(this.postalCode);
        dest.writeParcelable(this.country, flags);
        dest.writeList(this.links);
    }

    public Type getType() {
        return this.type;
    }

    public Boolean getPrimary() {
        return this.primary;
    }

    public String getLine1() {
        // equalsIgnoreCase accepts null, so a null line1 comes back as null, not as an empty
        // string.
        return StringUtils.equalsIgnoreCase(this.line1, MISSING_ITEM_API_MESSAGE) ? "" : this.line1;
    }

    public String getLine2() {
        return StringUtils.equalsIgnoreCase(this.line2, MISSING_ITEM_API_MESSAGE) ? "" : this.line2;
    }

    public String getCity() {
        return StringUtils.equalsIgnoreCase(this.city, MISSING_ITEM_API_MESSAGE) ? "" : this.city;
    }

    public String getStateProvince() {
        return this.stateProvince;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public Type getCountry() {
        return this.country;
    }

    public List<InternalLink> getLinks() {
        return this.links;
    }

    /**
     * Builds from the raw fields, so the getters' placeholder filtering does not apply here. Each
     * non-empty line from line1 to line3 is followed by a newline, then city, with ", " before
     * stateProvince and postalCode, and the result always ends with a period. Example: line1 "1
     * Main St", city "Springfield", state "IL", postal "62701", country code "US" gives "1 Main
     * St", a newline, then "Springfield, IL, 62701, US."; with every field empty the result is
     * just ".".
     */
    public String toString() {
        StringBuilder addressBuilder = new StringBuilder();
        if (StringUtils.isNotEmpty(this.line1)) {
            addressBuilder.append(this.line1);
            addressBuilder.append("\n");
        }
        if (StringUtils.isNotEmpty(this.line2)) {
            addressBuilder.append(this.line2);
            addressBuilder.append("\n");
        }
        if (StringUtils.isNotEmpty(this.line3)) {
            addressBuilder.append(this.line3);
            addressBuilder.append("\n");
        }
        if (StringUtils.isNotEmpty(this.city)) {
            addressBuilder.append(this.city);
        }
        if (StringUtils.isNotEmpty(this.stateProvince)) {
            addressBuilder.append(", ").append(this.stateProvince);
        }
        if (StringUtils.isNotEmpty(this.postalCode)) {
            addressBuilder.append(", ").append(this.postalCode);
        }
        // With a null country or an empty code only the period is added; otherwise ", " and the
        // code come before it.
        if (this.country == null || !StringUtils.isNotEmpty(this.country.getCode())) {
            addressBuilder.append(".");
        } else {
            addressBuilder.append(", ").append(this.country.getCode()).append(".");
        }
        return addressBuilder.toString();
    }
}
