/*
 * Models a response carrying a list of tokens plus an id and href. It is parcelled with typed-list
 * calls through TokenInfo.CREATOR instead of class-loader list reads. writeToParcel writes the
 * NetworkResponse part, then id, href and tokens, and the protected constructor reads them back in
 * that order. The constructor is protected, so subclasses can chain to it.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.List;

public class ConsumersTokenResponse extends NetworkResponse {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("tokens")
    private List<TokenInfo> tokens;

    public ConsumersTokenResponse() {
    }

    protected ConsumersTokenResponse(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        // createTypedArrayList builds a new list, so no list has to exist beforehand. A null list
        // written by writeTypedList comes back as null.
        tokens = in.createTypedArrayList(TokenInfo.CREATOR);
    }

    public static final Parcelable.Creator<ConsumersTokenResponse> CREATOR = new Parcelable.Creator<ConsumersTokenResponse>() {
        @Override
        public ConsumersTokenResponse createFromParcel(Parcel in) {
            return new ConsumersTokenResponse(in);
        }

        @Override
        public ConsumersTokenResponse[] newArray(int size) {
            return new ConsumersTokenResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<TokenInfo> getTokenInfoList() {
        return tokens;
    }

    @Override
    public int describeContents() {
        // Passes on whatever the superclass returns, unlike the other responses here, which always
        // return 0.
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        // Pairs with createTypedArrayList in the constructor. Each element is written with
        // TokenInfo's own writeToParcel.
        dest.writeTypedList(tokens);
    }
}
