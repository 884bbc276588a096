/*
 * Holds five photo addresses as strings from JSON, a full email photo, large, medium and small
 * sizes and a general url, with getters only. writeToParcel writes them in declaration order and
 * the Parcel constructor reads them back in that same order.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A chat user's photo addresses.
 */
public class Photo extends BaseModel implements Parcelable {

    @SerializedName("fullEmailPhotoUrl")
    private String fullEmailPhotoUrl;
    @SerializedName("largePhotoUrl")
    private String largePhotoUrl;
    @SerializedName("mediumPhotoUrl")
    private String mediumPhotoUrl;
    @SerializedName("smallPhotoUrl")
    private String smallPhotoUrl;
    /**
     * Separate from the four other addresses; nothing here ties it to any of them.
     */
    @SerializedName("url")
    private String url;

    public Photo() {
    }

    /**
     * All five are strings, so a read out of order would not fail; it would quietly hand, say, the
     * large address to the medium field.
     */
    protected Photo(Parcel in) {
        fullEmailPhotoUrl = in.readString();
        largePhotoUrl = in.readString();
        mediumPhotoUrl = in.readString();
        smallPhotoUrl = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullEmailPhotoUrl);
        dest.writeString(largePhotoUrl);
        dest.writeString(mediumPhotoUrl);
        dest.writeString(smallPhotoUrl);
        dest.writeString(url);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getFullEmailPhotoUrl() {
        return fullEmailPhotoUrl;
    }

    public String getLargePhotoUrl() {
        return largePhotoUrl;
    }

    public String getMediumPhotoUrl() {
        return mediumPhotoUrl;
    }

    public String getSmallPhotoUrl() {
        return smallPhotoUrl;
    }

    public String getUrl() {
        return url;
    }

}
