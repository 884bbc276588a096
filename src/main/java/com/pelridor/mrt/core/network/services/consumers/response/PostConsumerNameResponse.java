/*
 * Extends NetworkResponse with the url field, read by Gson from "url". In a Parcel the
 * NetworkResponse part comes first and url last: writeToParcel calls super before writing url, and
 * the Parcel constructor calls super(in) before reading it. PostConsumerContactInfoResponse reuses
 * this constructor and layout unchanged.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * The answer to changing the member's name; on failure it keeps the address that was called.
 */
public class PostConsumerNameResponse extends NetworkResponse implements Parcelable {

    @SerializedName("url")
    private String url;

    public PostConsumerNameResponse() {
    }

    protected PostConsumerNameResponse(Parcel in) {
        // Must run first so the parent's values are consumed before url is read; reading url
        // earlier would take a value that belongs to NetworkResponse.
        super(in);
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    public static final Creator<PostConsumerNameResponse> CREATOR = new Creator<PostConsumerNameResponse>() {
        @Override
        public PostConsumerNameResponse createFromParcel(Parcel in) {
            return new PostConsumerNameResponse(in);
        }

        @Override
        public PostConsumerNameResponse[] newArray(int size) {
            return new PostConsumerNameResponse[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
