/*
 * Holds one rate type as Gson parses it from JSON through the serialized field names, and carries
 * it across Android parcels. The superclass state goes first, then each field in one fixed order.
 * The private Parcel constructor reads them back in that same order.
 */
package com.pelridor.mrt.core.network.services.rate_types.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class RateTypeResponse extends NetworkResponse implements Parcelable {
    @SerializedName("id") private String id;
    @SerializedName("href") private String href;
    @SerializedName("name") private String name;
    /**
     * Starts empty, so readList in the Parcel constructor appends into this list. Because the
     * public no-argument constructor runs this initializer, a payload with no descriptions key
     * leaves an empty list rather than null.
     */
    @SerializedName("descriptions") private List<String> descriptions = new ArrayList<String>();
    /**
     * Boxed so an absent key stays null. writeValue and readValue carry that null through a
     * parcel, which a primitive could not.
     */
    @SerializedName("signInToBook") private Boolean signInToBook;
    @SerializedName("signInToShop") private Boolean signInToShop;
    @SerializedName("supportsBypassCC") private Boolean supportsBypassCC;

    public RateTypeResponse() {
        super();
    }

    private RateTypeResponse(Parcel in) {
        // The superclass state is read first because writeToParcel writes it first. Every later
        // read must follow the write order exactly: id, href, name, descriptions, then the three
        // flags. Otherwise the fields receive each other's values.
        super(in);
        id = in.readString();
        href = in.readString();
        name = in.readString();
        in.readList(descriptions, String.class.getClassLoader());
        signInToBook = (Boolean) in.readValue(Boolean.class.getClassLoader());
        signInToShop = (Boolean) in.readValue(Boolean.class.getClassLoader());
        supportsBypassCC = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<RateTypeResponse> CREATOR = new Creator<RateTypeResponse>() {
        @Override
        public RateTypeResponse createFromParcel(Parcel in) {
            return new RateTypeResponse(in);
        }

        @Override
        public RateTypeResponse[] newArray(int size) {
            return new RateTypeResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // The superclass result is discarded and 0 is always returned.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeString(name);
        dest.writeList(descriptions);
        dest.writeValue(signInToBook);
        dest.writeValue(signInToShop);
        dest.writeValue(supportsBypassCC);
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getName() {
        return name;
    }

    public List<String> getDescriptions() {
        // Returns the list this object holds, so changes made by a caller show in this response.
        return descriptions;
    }

    public Boolean getSignInToBook() {
        return signInToBook;
    }

    public Boolean getSignInToShop() {
        return signInToShop;
    }

    public Boolean getSupportsBypassCC() {
        return supportsBypassCC;
    }
}
