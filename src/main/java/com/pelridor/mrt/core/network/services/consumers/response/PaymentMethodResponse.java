/*
 * Holds one payment method record parsed from JSON by Gson: the card number and last four digits,
 * the expiry, the cvv, the holder name, an alias, a preferred flag, type and purpose codes, and
 * links. It can be parcelled for passing between Android components. The Parcel holds the
 * NetworkResponse part first, then these fields in a fixed order, and the private constructor
 * reads them back in that same order. The constructor is reachable only through CREATOR. Each
 * value is stored as received, with no formatting or checking, and the getters return it directly.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("number")
    private String number;

    @SerializedName("lastFourDigits")
    private String lastFourDigits;

    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("cvvCode")
    private String cvvCode;

    /**
     * A boxed Boolean, so a response without "preferred" leaves it null instead of false.
     */
    @SerializedName("preferred")
    private Boolean preferred;

    @SerializedName("type")
    private Type type;

    @SerializedName("purpose")
    private Type purpose;

    @SerializedName("alias")
    private String alias;

    @SerializedName("cardHolderName")
    private String cardHolderName;

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    public PaymentMethodResponse() {
        // Required empty constructor
    }

    private PaymentMethodResponse(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        number = in.readString();
        lastFourDigits = in.readString();
        expiryDate = in.readString();
        cvvCode = in.readString();
        // readValue pairs with writeValue, which stores a type tag, so null, true and false all
        // survive the round trip.
        preferred = (Boolean) in.readValue(Boolean.class.getClassLoader());
        type = in.readParcelable(Type.class.getClassLoader());
        purpose = in.readParcelable(Type.class.getClassLoader());
        alias = in.readString();
        cardHolderName = in.readString();
        // Appends into the list from the field initializer; links is the last value on both sides.
        in.readList(this.links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first, matching super(in) at the start of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(href);
        dest.writeString(number);
        dest.writeString(lastFourDigits);
        dest.writeString(expiryDate);
        dest.writeString(cvvCode);
        // writeValue is used instead of a primitive write, so a null preferred can be stored.
        dest.writeValue(preferred);
        dest.writeParcelable(type, flags);
        dest.writeParcelable(purpose, flags);
        dest.writeString(alias);
        dest.writeString(cardHolderName);
        // Must stay last, to match the readList call that ends the Parcel constructor.
        dest.writeList(links);
    }

    public static final Parcelable.Creator<PaymentMethodResponse> CREATOR = new Parcelable.Creator<PaymentMethodResponse>() {
        @Override
        public PaymentMethodResponse createFromParcel(Parcel source) {
            return new PaymentMethodResponse(source);
        }

        @Override
        public PaymentMethodResponse[] newArray(int size) {
            return new PaymentMethodResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getNumber() {
        return number;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getCvvCode() {
        return cvvCode;
    }

    public Boolean getPreferred() {
        return preferred;
    }

    public Type getType() {
        return type;
    }

    public Type getPurpose() {
        return purpose;
    }

    public String getAlias() {
        return alias;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public List<InternalLink> getLinks() {
        // Returns the stored list itself, so changes made by a caller also show up here.
        return links;
    }
}
