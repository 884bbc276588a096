/*
 * Carries a list of communication options with their id and href, extending NetworkResponse so the
 * parent's fields travel with it. Gson can build it through the public no-arg constructor.
 * Parcelling writes the parent's part, then id, href and the options list, and the Parcel
 * constructor reads them in that order.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.communications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class GetConsumerCommunicationResponse extends NetworkResponse {

    /**
     * Parcelable.Creator is spelled out because this class does not name Parcelable in its own
     * declaration.
     */
    public static final Parcelable.Creator<GetConsumerCommunicationResponse> CREATOR = new Parcelable.Creator<GetConsumerCommunicationResponse>() {
        public GetConsumerCommunicationResponse createFromParcel(Parcel in) {
            return new GetConsumerCommunicationResponse(in);
        }

        public GetConsumerCommunicationResponse[] newArray(int size) {
            return new GetConsumerCommunicationResponse[size];
        }
    };

    @SerializedName("communicationOptions")
    private List<CommunicationOption> communicationOptions;

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    /**
     * Leaves the list null until Gson fills it; only the Parcel constructor creates an empty list.
     */
    public GetConsumerCommunicationResponse() {
    }

    protected GetConsumerCommunicationResponse(Parcel in) {
        super(in);
        // Created before readList, which appends; a list that was null when written is read back
        // as empty.
        communicationOptions = new ArrayList<>();
        this.id = in.readString();
        this.href = in.readString();
        in.readList(this.communicationOptions, com.pelridor.mrt.core.network.services.consumers.common.models.communications.CommunicationOption.class.getClassLoader());
    }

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
        dest.writeList(this.communicationOptions);
    }

    public String getId() {
        return this.id;
    }

    public String getHref() {
        return this.href;
    }

    public List<CommunicationOption> getCommunicationOptions() {
        return this.communicationOptions;
    }
}
