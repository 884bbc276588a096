/*
 * Describes one booked product taken from an included section of a trips response: its ids,
 * category, status and type objects, name, description, dates, stay length, free-cancellation
 * deadline, three flags and its links. Gson fills the fields by JSON key. The parcel constructor
 * and writeToParcel move the same fields in the same order, each after the superclass state, so
 * any field added must go into both at the same position. Dates and lengths stay as the server's
 * strings and are not parsed here.
 */
package com.pelridor.mrt.core.network.services.trips.response.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic product information from INCLUDE
 */

public class ProductsBasicInformation extends IncludeResponse implements Parcelable {

    public ProductsBasicInformation() {
        super();
    }


    // parcelable Methods
    protected ProductsBasicInformation(Parcel in) {
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        // The category is a Status object too, so it is read with the same class loader as status.
        this.category = in.readParcelable(Status.class.getClassLoader());
        this.status = in.readParcelable(Status.class.getClassLoader());
        // The type is a Products object, so it needs that class's loader.
        this.type = in.readParcelable(Products.class.getClassLoader());
        this.name = in.readString();
        this.description = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.lengthOfStay = in.readString();
        this.freeCancellationUntil = in.readString();
        // Each flag takes one byte, and any nonzero byte reads as true.
        this.membersOnly = in.readByte() != 0;
        this.isRedemption = in.readByte() != 0;
        this.oldRates = in.readByte() != 0;
        // The links list already exists at this point because field initializers run after
        // super(in) and before this body, so readList appends into an empty list.
        in.readList(this.links, InternalLink.class.getClassLoader());
    }

    public static final Creator<ProductsBasicInformation> CREATOR = new Creator<ProductsBasicInformation>() {
        @Override
        public ProductsBasicInformation createFromParcel(Parcel in) {
            return new ProductsBasicInformation(in);
        }

        @Override
        public ProductsBasicInformation[] newArray(int size) {
            return new ProductsBasicInformation[size];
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
        dest.writeParcelable(this.category, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.type, flags);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.lengthOfStay);
        dest.writeString(this.freeCancellationUntil);
        dest.writeByte(this.membersOnly ? (byte) 1 : (byte) 0);
        // isRedemption is a nullable Boolean, and null is written as 0, so a null value comes back
        // as false after a parcel round trip.
        dest.writeByte(this.isRedemption != null && this.isRedemption ? (byte) 1 : (byte) 0);
        dest.writeByte(this.oldRates ? (byte) 1 : (byte) 0);
        // The list is written last, matching the final readList in the parcel constructor.
        dest.writeList(this.links);
    }

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;

    @SerializedName("category")
    private Status category;
    @SerializedName("status")
    private Status status;
    @SerializedName("type")
    private com.pelridor.mrt.core.network.services.products.response.Products type;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("lengthOfStay")
    private String lengthOfStay;
    @SerializedName("freeCancellationUntil")
    private String freeCancellationUntil;
    @SerializedName("membersOnly")
    private boolean membersOnly;

    /**
     * This flag is boxed, unlike the other two, so it can be null when the JSON key is absent.
     */
    @SerializedName("isRedemption")
    private Boolean isRedemption;


    /**
     * When the key is missing, Gson leaves this field false, and isERSReservation then reports
     * true.
     */
    @SerializedName("oldRates")
    private boolean oldRates;

    public void setType(com.pelridor.mrt.core.network.services.products.response.Products type) {
        this.type = type;
    }

    public void setRedemption(Boolean redemption) {
        isRedemption = redemption;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Status getCategory() {
        return category;
    }

    public Status getStatus() {
        return status;
    }

    public com.pelridor.mrt.core.network.services.products.response.Products getType() {
        return type;
    }


    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLengthOfStay() {
        return lengthOfStay;
    }

    public String getFreeCancellationUntil() {
        return freeCancellationUntil;
    }

    public boolean isMembersOnly() {
        return membersOnly;
    }

    public Boolean getIsRedemption() {
        return isRedemption;
    }

    /**
     * The result is the inverse of oldRates: a product whose JSON has oldRates true yields false,
     * and one with no oldRates key yields true.
     */
    public Boolean isERSReservation() {
        return !oldRates;
    }

    /**
     * The list starts empty, so the parcel constructor has a list to fill, and an absent links key
     * leaves getLinks returning an empty list instead of null.
     */
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();

    /**
     * The live list is returned, so a caller's changes alter this object.
     */
    public List<InternalLink> getLinks() {
        return links;
    }
}
