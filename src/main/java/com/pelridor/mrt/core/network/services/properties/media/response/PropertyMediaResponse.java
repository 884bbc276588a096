/*
 * Wraps the list of media entries returned for a property, adds it to the common network response
 * fields, and makes the whole response Parcelable. The parent's part of the parcel comes first in
 * both directions: the Parcel constructor calls super(in) before it reads the list, and
 * writeToParcel calls the parent before it writes the list.
 */
package com.pelridor.mrt.core.network.services.properties.media.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class PropertyMediaResponse extends NetworkResponse implements Parcelable {

    @SerializedName("media")
    private List<Media> mediaList = new ArrayList<>();

    public PropertyMediaResponse() {
    }

    private PropertyMediaResponse(Parcel in) {
        super(in);
        in.readList(mediaList, Media.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 whatever the parent's describeContents returns.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(mediaList);
    }

    public static final Creator<PropertyMediaResponse> CREATOR = new Creator<PropertyMediaResponse>() {
        @Override
        public PropertyMediaResponse createFromParcel(Parcel in) {
            return new PropertyMediaResponse(in);
        }

        @Override
        public PropertyMediaResponse[] newArray(int size) {
            return new PropertyMediaResponse[size];
        }
    };

    public List<Media> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }
}
