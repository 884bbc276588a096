/*
 * Holds a property's accepted-payment record, filled from JSON keys through Gson's SerializedName
 * mapping, and lets it travel between Android components as a Parcelable. writeToParcel writes the
 * base IncludeResponse data first, then the two strings, then the three lists. The Parcel
 * constructor reads them back in that same order, so any new field must go at the same position in
 * both. CREATOR is the entry point Android uses to rebuild an instance from a Parcel.
 */
package com.pelridor.mrt.core.network.services.properties.response.accepted_payment_methods;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.common.models.Link;

import java.util.ArrayList;
import java.util.List;

public class PropertiesAcceptedPaymentMethod extends IncludeResponse {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("creditcards")
    private List<Type> creditcards = null;
    @SerializedName("acceptedPaymentMethods")
    private List<Object> acceptedPaymentMethods = null;
    @SerializedName("links")
    private List<Link> links = null;

    protected PropertiesAcceptedPaymentMethod(Parcel in) {
        // The base class reads its own fields first, which matches super.writeToParcel being
        // called first on the write side.
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        // readList fills the given list, so the lists must exist first
        this.creditcards = new ArrayList<>();
        this.acceptedPaymentMethods = new ArrayList<>();
        this.links = new ArrayList<>();
        in.readList(this.creditcards, Type.class.getClassLoader());
        // Each element was written with Parcel.writeValue and is rebuilt from its type tag, so
        // this list can only carry values that writeValue supports.
        in.readList(this.acceptedPaymentMethods, Object.class.getClassLoader());
        in.readList(this.links, Link.class.getClassLoader());
    }

    public static final Parcelable.Creator<PropertiesAcceptedPaymentMethod> CREATOR = new Parcelable.Creator<PropertiesAcceptedPaymentMethod>() {
        @Override
        public PropertiesAcceptedPaymentMethod createFromParcel(Parcel source) {
            return new PropertiesAcceptedPaymentMethod(source);
        }

        @Override
        public PropertiesAcceptedPaymentMethod[] newArray(int size) {
            return new PropertiesAcceptedPaymentMethod[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        // writeList stores the size and then each element. A null list is written as size -1,
        // which readList treats as no elements, so a null field comes back as an empty list.
        dest.writeList(this.creditcards);
        dest.writeList(this.acceptedPaymentMethods);
        dest.writeList(this.links);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public List<Type> getCreditcards() {
        return creditcards;
    }

    public void setCreditcards(List<Type> creditcards) {
        this.creditcards = creditcards;
    }

    public List<Object> getAcceptedPaymentMethods() {
        return acceptedPaymentMethods;
    }

    public void setAcceptedPaymentMethods(List<Object> acceptedPaymentMethods) {
        this.acceptedPaymentMethods = acceptedPaymentMethods;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
