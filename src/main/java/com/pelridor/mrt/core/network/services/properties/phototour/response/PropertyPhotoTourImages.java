/*
 * Holds a property's photo tours as an included part of a larger response, together with its id
 * and href, and parcels them after whatever IncludeResponse itself writes. getMarshaCode derives a
 * property code by stripping the photo tour suffix from the id.
 */
package com.pelridor.mrt.core.network.services.properties.phototour.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PropertyPhotoTourImages extends IncludeResponse
{
    private @SerializedName("phototour") List<PhotoTour> photoTourList = new ArrayList<>();
    private @SerializedName("id") String id;
    private @SerializedName("href") String href;

    private static final String PHOTO_TOUR = ".phototour";

    public PropertyPhotoTourImages()
    {
    }

    public static final Parcelable.Creator<PropertyPhotoTourImages> CREATOR = new Parcelable.Creator<PropertyPhotoTourImages>() {
        @Override
        public PropertyPhotoTourImages createFromParcel(Parcel in) {
            return new PropertyPhotoTourImages(in);
        }

        @Override
        public PropertyPhotoTourImages[] newArray(int size) {
            return new PropertyPhotoTourImages[size];
        }
    };

    /**
     * super(in) must run first because writeToParcel writes the parent's fields before id, href
     * and the tour list; changing the order on either side would misalign every later read.
     */
    protected PropertyPhotoTourImages(Parcel in) {
        super(in);
        // Read in order of writeToParcel() calls
        id = in.readString();
        href = in.readString();
        in.readList(photoTourList, PhotoTour.class.getClassLoader());
    }

    /**
     * The parent's value is discarded; this always reports 0.
     */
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

    /**
     * Returns null for a null or empty id. Otherwise every occurrence of .phototour is removed,
     * not only a trailing one: an id of ABC12.phototour yields ABC12, and an id without the suffix
     * comes back unchanged.
     */
    public String getMarshaCode(){
        String marshaCode = null;
        if (StringUtils.isNotEmpty(id)){
            marshaCode = id.replace(PHOTO_TOUR, "");
        }
        return marshaCode;
    }
}
