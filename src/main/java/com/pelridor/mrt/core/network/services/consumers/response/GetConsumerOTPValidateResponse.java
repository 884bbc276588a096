/*
 * Carries an id and a url taken from a response, parcelled after the NetworkResponse part in the
 * order id, then url; getAccessToken hands out the id value, and setUrl can replace the url.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class GetConsumerOTPValidateResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    /**
     * Reads id and then url, in the same order writeToParcel writes them.
     */
    private GetConsumerOTPValidateResponse(Parcel in) {
        super(in);
        id = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    public GetConsumerOTPValidateResponse() {

    }

    /**
     * Returns the access token for this user.
     */
    public String getAccessToken() {
        // The value comes from the JSON key "id"; this class has no separate token field.
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    /**
     * The private Parcel constructor can be reached only through this CREATOR.
     */
    public static final Creator<GetConsumerOTPValidateResponse> CREATOR = new Creator<GetConsumerOTPValidateResponse>() {
        @Override
        public GetConsumerOTPValidateResponse createFromParcel(Parcel in) {
            return new GetConsumerOTPValidateResponse(in);
        }

        @Override
        public GetConsumerOTPValidateResponse[] newArray(int size) {
            return new GetConsumerOTPValidateResponse[size];
        }
    };
}
