/*
 * Represents one guest on a trip: party size, child ages, name, contact lists, addresses and
 * departure-time data. Gson fills it from JSON, and it is copied between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the same ten fields in the same order,
 * so a new field must go in at matching positions in both. The public no-arg constructor gives an
 * instance whose list fields start empty, and the name, emails and departure time can be replaced
 * later through setters.
 */
package com.pelridor.mrt.core.network.services.trips.response.guest_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.Email;
import com.pelridor.mrt.core.network.services.common.models.Name;
import com.pelridor.mrt.core.network.services.common.models.Phone;

import java.util.ArrayList;
import java.util.List;

public class GuestsResponse  extends BaseModel implements Parcelable {

    @SerializedName("primary")
     private Boolean primary;
    @SerializedName("rewardsNumber")
     private String rewardsNumber;
    @SerializedName("numberInParty")
     private Integer numberInParty;
    /**
     * The list fields start as empty ArrayLists because readList appends into an existing list and
     * does not create one; when Gson builds through the no-arg constructor and the JSON key is
     * missing, the empty list stays.
     */
    @SerializedName("childAges")
     private List<Integer> childAgesList = new ArrayList<>();
    @SerializedName("name")
     private Name name;
    @SerializedName("phones")
     private List<Phone> phoneResponseList = new ArrayList<>();
    @SerializedName("emails")
     private List<Email> emailsList = new ArrayList<>();
    @SerializedName("addresses")
     private List<GuestsAddress> addressList = new ArrayList<>();
    @SerializedName("estimatedTimeOfDeparture")
     private String estimatedTimeOfDeparture;
    @SerializedName("hasUserSetCheckOutTime")
     private Boolean hasUserSetCheckOutTime;


    protected GuestsResponse(Parcel in) {
        this.primary = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.rewardsNumber = in.readString();
        // Like the Booleans, the Integer goes through readValue, so a null party size is kept.
        this.numberInParty = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList fills the list created by the field initializer, using the given class loader
        // for elements that need one.
        in.readList(this.childAgesList, Integer.class.getClassLoader());
        this.name = in.readParcelable(Name.class.getClassLoader());
        in.readList(this.phoneResponseList, Phone.class.getClassLoader());
        in.readList(this.emailsList, Email.class.getClassLoader());
        in.readList(this.addressList, GuestsAddress.class.getClassLoader());
        this.estimatedTimeOfDeparture = in.readString();
        this.hasUserSetCheckOutTime = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<GuestsResponse> CREATOR = new Creator<GuestsResponse>() {
        @Override
        public GuestsResponse createFromParcel(Parcel in) {
            return new GuestsResponse(in);
        }

        @Override
        public GuestsResponse[] newArray(int size) {
            return new GuestsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.primary);
        dest.writeString(this.rewardsNumber);
        dest.writeValue(this.numberInParty);
        dest.writeList(this.childAgesList);
        dest.writeParcelable(this.name,flags);
        dest.writeList(this.phoneResponseList);
        dest.writeList(this.emailsList);
        dest.writeList(this.addressList);
        dest.writeString(this.estimatedTimeOfDeparture);
        dest.writeValue(this.hasUserSetCheckOutTime);

    }

    /**
     * Replaces the list reference itself. Passing null makes writeToParcel write a null list,
     * which readList on the other side leaves as an empty list because it only appends.
     */
    public void setEmailsList(List<Email> emailsList) {
        this.emailsList = emailsList;
    }

    public GuestsResponse() {
    }

    public Boolean getPrimary() {
        return primary;
    }

    public String getRewardsNumber() {
        return rewardsNumber;
    }

    public Integer getNumberInParty() {
        return numberInParty;
    }

    public List<Integer> getChildAgesList() {
        return childAgesList;
    }

    public Name getName() {
        return name;
    }

    public List<Phone> getPhoneResponseList() {
        return phoneResponseList;
    }

    public List<Email> getEmailsList() {
        return emailsList;
    }

    public List<GuestsAddress> getAddressList() {
        return addressList;
    }

    public String getEstimatedTimeOfDeparture() {
        return estimatedTimeOfDeparture;
    }

    public Boolean getHasUserSetCheckOutTime() {
        return hasUserSetCheckOutTime;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public void setEstimatedTimeOfDeparture(String estimatedTimeOfDeparture) {
        this.estimatedTimeOfDeparture = estimatedTimeOfDeparture;
    }
}
