/*
 * Holds one cart entry that Gson fills from the JSON keys named in the annotations, and carries it
 * between Android components as a Parcel. writeToParcel writes the parent NetworkResponse state
 * first and then this class's fields in a fixed order. The private Parcel constructor reads them
 * back in that same order, so any field added, removed or reordered must change in both places.
 * Only id and the rate amounts have setters; all other fields change only through deserialization
 * or unparcelling.
 */
package com.pelridor.mrt.core.network.services.carts.get.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.Fee;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.Tax;

import java.util.ArrayList;
import java.util.List;

public class GetCartsByIdResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("quantity")
    private Integer quantity;
    @SerializedName("numberInParty")
    private Integer numberInParty;
    @SerializedName("childAges")
    private List<Integer> childAgesList = new ArrayList<>();
    @SerializedName("rateAmounts")
    private List<RateAmount> rateAmountsList = new ArrayList<>();
    @SerializedName("fees")
    private List<Fee> feeList = new ArrayList<>();
    @SerializedName("taxes")
    private List<Tax> taxesList = new ArrayList<>();
    @SerializedName("additionalContent")
    private List<String> additionalContentList = new ArrayList<>();

    public GetCartsByIdResponse() {
    }

    /**
     * super(parcel) must run first because writeToParcel calls super.writeToParcel before writing
     * anything here. Reading a field out of turn would shift every later value, so, for example,
     * href would receive the quantity.
     */
    private GetCartsByIdResponse(Parcel parcel) {
        super(parcel);
        id = parcel.readString();
        href = parcel.readString();
        // readValue pairs with writeValue and returns null when a null Integer was written, so an
        // absent quantity stays absent after the round trip.
        quantity = (Integer) parcel.readValue(Integer.class.getClassLoader());
        numberInParty = (Integer) parcel.readValue(Integer.class.getClassLoader());
        // readList appends to the list it is given. Here that list is the freshly initialized
        // empty field, so the result holds exactly the written elements.
        parcel.readList(childAgesList, Integer.class.getClassLoader());
        parcel.readList(rateAmountsList, RateAmount.class.getClassLoader());
        parcel.readList(feeList, Fee.class.getClassLoader());
        parcel.readList(taxesList, Tax.class.getClassLoader());
        parcel.readList(additionalContentList, String.class.getClassLoader());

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
        // writeValue is used instead of writeInt so that a null Integer can be written, which
        // writeInt would fail to unbox.
        dest.writeValue(quantity);
        dest.writeValue(numberInParty);
        dest.writeList(childAgesList);
        dest.writeList(rateAmountsList);
        dest.writeList(feeList);
        dest.writeList(taxesList);
        dest.writeList(additionalContentList);
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of instances, from a Parcel
     * through the private constructor.
     */
    public static final Parcelable.Creator<GetCartsByIdResponse> CREATOR = new Parcelable.Creator<GetCartsByIdResponse>() {
        @Override
        public GetCartsByIdResponse createFromParcel(Parcel source) {
            return new GetCartsByIdResponse(source);
        }

        @Override
        public GetCartsByIdResponse[] newArray(int size) {
            return new GetCartsByIdResponse[size];
        }
    };
    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getNumberInParty() {
        return numberInParty;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list also change this response.
     */
    public List<Integer> getChildAgesList() {
        return childAgesList;
    }

    public List<RateAmount> getRateAmountsList() {
        return rateAmountsList;
    }

    public List<Fee> getFeeList() {
        return feeList;
    }

    public List<Tax> getTaxesList() {
        return taxesList;
    }

    public List<String> getAdditionalContentList() {
        return additionalContentList;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces the list reference. Passing null makes getRateAmountsList return null and hands a
     * null list to writeToParcel.
     */
    public void setRateAmountsList(List<RateAmount> rateAmountsList) {
        this.rateAmountsList = rateAmountsList;
    }
}
