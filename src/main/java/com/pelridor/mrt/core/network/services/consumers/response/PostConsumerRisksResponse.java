/*
 * Holds the result of a risk check parsed from JSON by Gson: a transaction id, a numeric risk
 * score, device, assurance and action Status values, a list of authentication methods and a url
 * that setUrl can replace. It implements no Parcelable interface itself. It parcels through
 * NetworkResponse's writeToParcel and Parcel constructor, and adds its own fields after the
 * superclass part, in a fixed order. The authentication methods use the typed-list calls, which
 * rely on Status.CREATOR instead of stored class names.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.Status;

import java.util.ArrayList;
import java.util.List;

public class PostConsumerRisksResponse extends NetworkResponse {
    @SerializedName("transactionId")
    private String transactionId;

    /**
     * A primitive int, so a response without "riskScore" leaves it at 0 rather than null.
     */
    @SerializedName("riskScore")
    private int riskScore;

    @SerializedName("deviceStatus")
    private Status deviceStatus;

    @SerializedName("assuranceLevel")
    private Status assuranceLevel;

    @SerializedName("actionCode")
    private Status actionCode;

    /**
     * Gives an empty list when the JSON has no such key; the Parcel constructor replaces this list
     * instead of appending to it.
     */
    @SerializedName("authenticationMethods")
    private List<Status> authenticationMethods = new ArrayList<>();
    
    @SerializedName("url")
    private String url;

    public PostConsumerRisksResponse() {
    }

    protected PostConsumerRisksResponse(Parcel in) {
        super(in);
        transactionId = in.readString();
        // readInt pairs with writeInt; the value sits between transactionId and deviceStatus on
        // both sides.
        riskScore = in.readInt();
        deviceStatus = in.readParcelable(Status.class.getClassLoader());
        assuranceLevel = in.readParcelable(Status.class.getClassLoader());
        actionCode = in.readParcelable(Status.class.getClassLoader());
        // createTypedArrayList builds a new list with Status.CREATOR, because writeTypedList
        // stores no class names; the two calls must stay paired, and swapping either for readList
        // or writeList would misread the Parcel.
        authenticationMethods = in.createTypedArrayList(Status.CREATOR);
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(transactionId);
        dest.writeInt(riskScore);
        dest.writeParcelable(deviceStatus, flags);
        dest.writeParcelable(assuranceLevel, flags);
        dest.writeParcelable(actionCode, flags);
        dest.writeTypedList(authenticationMethods);
        dest.writeString(url);
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getRiskScore() {
        return riskScore;
    }

    public Status getDeviceStatus() {
        return deviceStatus;
    }

    public Status getAssuranceLevel() {
        return assuranceLevel;
    }

    public Status getActionCode() {
        return actionCode;
    }

    public List<Status> getAuthenticationMethods() {
        return authenticationMethods;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Android finds this static field by its name, CREATOR, to rebuild the object as this type.
     */
    public static final Parcelable.Creator<PostConsumerRisksResponse> CREATOR = new Parcelable.Creator<PostConsumerRisksResponse>() {
        @Override
        public PostConsumerRisksResponse createFromParcel(Parcel in) {
            return new PostConsumerRisksResponse(in);
        }

        @Override
        public PostConsumerRisksResponse[] newArray(int size) {
            return new PostConsumerRisksResponse[size];
        }
    };
}
