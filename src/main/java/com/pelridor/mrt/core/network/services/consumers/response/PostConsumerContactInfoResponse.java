package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * The answer to changing the member's contact information; on failure it keeps the address that was called.
 */
public class PostConsumerContactInfoResponse extends NetworkResponse implements Parcelable {

    @SerializedName("url")
    private String url;

    public PostConsumerContactInfoResponse() {
    }

    protected PostConsumerContactInfoResponse(Parcel in) {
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

    public static final Creator<PostConsumerContactInfoResponse> CREATOR = new Creator<PostConsumerContactInfoResponse>() {
        @Override
        public PostConsumerContactInfoResponse createFromParcel(Parcel in) {
            return new PostConsumerContactInfoResponse(in);
        }

        @Override
        public PostConsumerContactInfoResponse[] newArray(int size) {
            return new PostConsumerContactInfoResponse[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
