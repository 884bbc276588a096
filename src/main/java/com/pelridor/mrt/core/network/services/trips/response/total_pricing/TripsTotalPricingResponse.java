/*
 * Holds a total pricing result from JSON: the quantity and party size it was priced for, child
 * ages, base rate amounts, fee and tax breakdowns, extra content strings and links. It extends
 * IncludeResponse and parcels the superclass state first, then ten fields in a fixed sequence that
 * the Parcel constructor reads back one for one. Setters exist for quantity, party size, rate
 * amounts, fees, additional content and links, but not for id, href, child ages or taxes.
 */
package com.pelridor.mrt.core.network.services.trips.response.total_pricing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import java.util.ArrayList;
import java.util.List;

public class TripsTotalPricingResponse extends IncludeResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    /**
     * Primitive, like numberInParty below, so a missing JSON value leaves 0, and both travel in
     * the parcel as plain ints.
     */
    @SerializedName("quantity")
    private int quantity;

    @SerializedName("numberInParty")
    private int numberInParty;

    /**
     * A list of boxed Integers; readList rebuilds each element from the value type that writeList
     * recorded for it.
     */
    @SerializedName("childAges")
    private List<Integer> childAges = new ArrayList<>();

    @SerializedName("rateAmounts")
    private List<RateAmount> rateAmounts = new ArrayList<>();

    @SerializedName("fees")
    private List<Fee> fees = new ArrayList<>();

    @SerializedName("taxes")
    private List<Tax> taxes = new ArrayList<>();

    @SerializedName("additionalContent")
    private List<String> additionalContent = new ArrayList<>();

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    public TripsTotalPricingResponse() {
    }

    protected TripsTotalPricingResponse(Parcel in) {
        // Reads the IncludeResponse part first, because super.writeToParcel wrote it first.
        super(in);
        id = in.readString();
        href = in.readString();
        quantity = in.readInt();
        numberInParty = in.readInt();
        in.readList(childAges, Integer.class.getClassLoader());
        in.readList(rateAmounts, RateAmount.class.getClassLoader());
        in.readList(fees, Fee.class.getClassLoader());
        // Fees are read before taxes to match writeToParcel. Swapping only one side would put Tax
        // objects into the fees list, because list element types are erased at run time, and the
        // error would only show later at a cast.
        in.readList(taxes, Tax.class.getClassLoader());
        in.readList(additionalContent, String.class.getClassLoader());
        // Links are the last value in the parcel, so any new field must be added at the same point
        // on both the write side and the read side.
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeInt(quantity);
        dest.writeInt(numberInParty);
        dest.writeList(childAges);
        dest.writeList(rateAmounts);
        dest.writeList(fees);
        dest.writeList(taxes);
        dest.writeList(additionalContent);
        dest.writeList(links);
    }

    public static final Creator<TripsTotalPricingResponse> CREATOR = new Creator<TripsTotalPricingResponse>() {
        @Override
        public TripsTotalPricingResponse createFromParcel(Parcel in) {
            return new TripsTotalPricingResponse(in);
        }

        @Override
        public TripsTotalPricingResponse[] newArray(int size) {
            return new TripsTotalPricingResponse[size];
        }
    };

    /**
     * Replaces the list reference rather than copying into it, so a later writeToParcel writes the
     * list passed in here.
     */
    public void setRateAmounts(List<RateAmount> rateAmounts) {
        this.rateAmounts = rateAmounts;
    }

    public void setFees(List<Fee> fees) {
        this.fees = fees;
    }

    public void setAdditionalContent(List<String> additionalContent) {
        this.additionalContent = additionalContent;
    }

    public void setLinks(List<InternalLink> links) {
        this.links = links;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setNumberInParty(int numberInParty) {
        this.numberInParty = numberInParty;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getNumberInParty() {
        return numberInParty;
    }

    public List<Integer> getChildAges() {
        return childAges;
    }

    public List<Fee> getFees() {
        return fees;
    }

    public List<Tax> getTaxes() {
        return taxes;
    }

    public List<String> getAdditionalContent() {
        return additionalContent;
    }

    public List<RateAmount> getRateAmounts() {
        return rateAmounts;
    }

    public List<InternalLink> getLinks() {
        return links;
    }


}
