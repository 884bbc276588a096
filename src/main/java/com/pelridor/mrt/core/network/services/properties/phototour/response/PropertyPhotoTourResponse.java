/*
 * Top-level network response for a property's photo tour request, carrying the list of PhotoTour
 * groups plus the id and href from the JSON body. It parcels the NetworkResponse fields first and
 * its own after them, and setPhotoTourList lets callers replace the list.
 */
package com.pelridor.mrt.core.network.services.properties.phototour.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class PropertyPhotoTourResponse extends NetworkResponse
{
    /**
     * Starts as an empty list, so the Parcel constructor appends into it and a body without a
     * phototour key still gives an empty list rather than null.
     */
    private @SerializedName("phototour") List<PhotoTour> photoTourList = new ArrayList<>();
    private @SerializedName("id") String id;
    private @SerializedName("href") String href;

    public PropertyPhotoTourResponse()
    {
    }

    public static final Parcelable.Creator<PropertyPhotoTourResponse> CREATOR = new Parcelable.Creator<PropertyPhotoTourResponse>() {
        @Override
        public PropertyPhotoTourResponse createFromParcel(Parcel in) {
            return new PropertyPhotoTourResponse(in);
        }

        @Override
        public PropertyPhotoTourResponse[] newArray(int size) {
            return new PropertyPhotoTourResponse[size];
        }
    };

    /**
     * super(in) consumes the NetworkResponse fields first, mirroring the super.writeToParcel call
     * at the start of writeToParcel.
     */
    protected PropertyPhotoTourResponse(Parcel in) {
        super(in);
        // Read in order of writeToParcel() calls
        id = in.readString();
        href = in.readString();
        in.readList(photoTourList, PhotoTour.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // Write in same order as CREATOR.createFromParcel(Parcel) calls
        out.writeString(id);
        out.writeString(href);
        out.writeList(photoTourList);
    }

    public List<PhotoTour> getPhotoTourList() {
        return photoTourList;
    }

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

    public void setPhotoTourList(List<PhotoTour> photoTourList) {
        this.photoTourList = photoTourList;
    }
}
