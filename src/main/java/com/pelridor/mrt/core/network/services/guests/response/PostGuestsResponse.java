/*
 * Holds the guest id that a guest-creation call returns, taken from the JSON "id" field. It
 * carries that id across an Android Parcel after the state that the NetworkResponse base writes.
 */
package com.pelridor.mrt.core.network.services.guests.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class PostGuestsResponse extends NetworkResponse {

    @SerializedName("id")
    private String mGuestId;

    public PostGuestsResponse(){
        super();
    }

    protected PostGuestsResponse(Parcel in) {
        // The base state is read first and the id after it, the same order writeToParcel uses,
        // because a Parcel holds values by position only.
        super(in);

        mGuestId = in.readString();
    }

    @Override
    public int describeContents() {
        // The base result is discarded, and 0 is always reported.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mGuestId);
    }

    public static final Parcelable.Creator<PostGuestsResponse> CREATOR = new Parcelable.Creator<PostGuestsResponse>() {
        @Override
        public PostGuestsResponse createFromParcel(Parcel in) {
            return new PostGuestsResponse(in);
        }

        @Override
        public PostGuestsResponse[] newArray(int size) {
            return new PostGuestsResponse[size];
        }
    };

    public String getGuestId() {
        return mGuestId;
    }
}
