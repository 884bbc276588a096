/*
 * Holds the rewards number returned when a consumer is created, parsed by Gson from
 * "rewardsNumber". It parcels through the overridden NetworkResponse methods, writing the
 * superclass part first and then this single string. CREATOR rebuilds it from a Parcel through the
 * private constructor.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class PostConsumersResponse extends NetworkResponse {

    @SerializedName("rewardsNumber")
    private String rewardsNumber;

    public PostConsumersResponse() {
        // Required empty constructor
    }

    /**
     * Only CREATOR calls this; it reads the superclass part, then the one string written by
     * writeToParcel.
     */
    private PostConsumersResponse(Parcel in) {
        super(in);
        rewardsNumber = in.readString();
    }

    @Override
    public int describeContents() {
        super.describeContents();
        // The superclass value is discarded, and this method always reports 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(rewardsNumber);
    }

    /**
     * Android finds this static field by its name, CREATOR, when unparcelling.
     */
    public static final Parcelable.Creator<PostConsumersResponse> CREATOR = new Parcelable.Creator<PostConsumersResponse>() {
        @Override
        public PostConsumersResponse createFromParcel(Parcel source) {
            return new PostConsumersResponse(source);
        }

        @Override
        public PostConsumersResponse[] newArray(int size) {
            return new PostConsumersResponse[size];
        }
    };

    public String getRewardsNumber() {
        return rewardsNumber;
    }
}
