/*
 * Wraps a property's primary image list and its links, read from JSON by Gson and passed through
 * Parcels as an IncludeResponse subclass. writeToParcel writes the superclass state first, then
 * id, images and links. The Parcel constructor reads them back in that same order after super(in),
 * and changing only one of the two sequences would shift every later value. getMarshaCode takes
 * its result from the first link, not from a field of its own.
 */
package com.pelridor.mrt.core.network.services.properties.response.primary_images;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.common.models.Link;

import java.util.ArrayList;
import java.util.List;

public class PropertyPrimaryImages extends IncludeResponse implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("images")
    private List<Image> images = new ArrayList<>();

    @SerializedName("links")
    private List<Link> links = new ArrayList<>();

    public PropertyPrimaryImages() {
    }

    void PropertyPrimaryImages() {
    }

    // <editor-fold desc="Parcelable methods">
    public PropertyPrimaryImages(Parcel in) {
        super(in);
        id = in.readString();
        // The list field initializers have already run once super(in) returns, so readList appends
        // into the empty ArrayList rather than a null reference.
        in.readList(images, Image.class.getClassLoader());
        in.readList(links, Link.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(id);
        out.writeList(images);
        out.writeList(links);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PropertyPrimaryImages> CREATOR = new Parcelable.Creator<PropertyPrimaryImages>() {
        @Override
        public PropertyPrimaryImages createFromParcel(Parcel in) {
            return new PropertyPrimaryImages(in);
        }

        @Override
        public PropertyPrimaryImages[] newArray(int size) {
            return new PropertyPrimaryImages[size];
        }
    };
    // </editor-fold>

    // <editor-fold default="true" desc="Getters and setters">
    public String getId() {
        return id;
    }

    public String getMarshaCode() {
        // Returns the first link's id, or null when links is null, empty or starts with a null
        // entry; for links [A(id "X1"), B(id "X2")] the result is "X1".
        return links != null && !links.isEmpty() && links.get(0) != null ? links.get(0).getId() : null;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
    // </editor-fold>
}
