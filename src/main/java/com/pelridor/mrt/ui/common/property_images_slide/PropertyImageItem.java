/*
 * Holds one carousel image's metadata and title and makes it Parcelable. The Parcel constructor
 * must read the fields in the order writeToParcel writes them, metadata then title, or a rebuilt
 * item would get mixed-up values.
 */
package com.pelridor.mrt.ui.common.property_images_slide;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.services.properties.phototour.response.Metadata;

public class PropertyImageItem implements Parcelable {

    public Metadata metadata;
    public String title;

    public PropertyImageItem(Metadata metadata, String title) {
        this.metadata = metadata;
        this.title = title;
    }

    protected PropertyImageItem(Parcel in) {
        metadata = in.readParcelable(Metadata.class.getClassLoader());
        title = in.readString();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(metadata, flags);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild items from a Parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<PropertyImageItem> CREATOR = new Creator<PropertyImageItem>() {
        @Override
        public PropertyImageItem createFromParcel(Parcel in) {
            return new PropertyImageItem(in);
        }

        @Override
        public PropertyImageItem[] newArray(int size) {
            return new PropertyImageItem[size];
        }
    };


}
