/*
 * Holds a personal information update result: a preferredLanguage Type and a url, both parsed by
 * Gson. The url can also be replaced later with setUrl. For Parcels, the NetworkResponse part
 * comes first, then preferredLanguage, then url, and the Parcel constructor reads them back in
 * that order.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class PostPersonalInformationResponse extends NetworkResponse {

    @SerializedName("preferredLanguage")
    private Type preferredLanguage;

    @SerializedName("url")
    private String url;

    public PostPersonalInformationResponse() {

    }

    /**
     * Protected, so a subclass can reuse it and then read its own fields after these two.
     */
    protected PostPersonalInformationResponse(Parcel in) {
        super(in);
        preferredLanguage = in.readParcelable(Type.class.getClassLoader());
        url = in.readString();
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null preferredLanguage is written as a null marker and comes back as null.
        dest.writeParcelable(preferredLanguage, flags);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<PostPersonalInformationResponse> CREATOR = new Parcelable.Creator<PostPersonalInformationResponse>() {
        @Override
        public PostPersonalInformationResponse createFromParcel(Parcel in) {
            return new PostPersonalInformationResponse(in);
        }

        @Override
        public PostPersonalInformationResponse[] newArray(int size) {
            return new PostPersonalInformationResponse[size];
        }
    };

    public Type getPreferredLanguage() {
        return preferredLanguage;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A value set here is written by the next writeToParcel call.
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
