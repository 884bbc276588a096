/*
 * Holds the writing client's application name and address as two read-only strings from JSON, and
 * parcels them in the order applicationName then url.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The client that wrote a chat feed item.
 */
public class ClientInfo extends BaseModel implements Parcelable {

    @SerializedName("applicationName")
    private String applicationName;
    /**
     * Kept as plain text, not parsed into a URL.
     */
    @SerializedName("url")
    private String url;

    public ClientInfo() {
    }

    /**
     * Reads back in writeToParcel's order; both are strings, so a swap would go unnoticed and
     * exchange the values.
     */
    protected ClientInfo(Parcel in) {
        applicationName = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applicationName);
        dest.writeString(url);
    }

    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel in) {
            return new ClientInfo(in);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };

    public String getApplicationName() {
        return applicationName;
    }

    public String getUrl() {
        return url;
    }

}
