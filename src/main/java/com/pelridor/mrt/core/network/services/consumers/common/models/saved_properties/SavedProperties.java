/*
 * Models a saved properties resource with its id, href and links. It extends IncludeResponse and
 * parcels the superclass state first, then id, href and the link list, in the same order the
 * constructor reads them back.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.saved_properties;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class SavedProperties extends IncludeResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>(0);

    protected SavedProperties(Parcel in) {
        // Must come before the other reads because writeToParcel writes the superclass data first.
        super(in);
        id = in.readString();
        href = in.readString();
        // Appends links into the initialized list using InternalLink's class loader.
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first so the constructor's super(in) reads it back before id and
        // href.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(links);
    }

    @SuppressWarnings("unused")
    public static final Creator<SavedProperties> CREATOR = new Creator<SavedProperties>() {
        @Override
        public SavedProperties createFromParcel(Parcel in) {
            return new SavedProperties(in);
        }

        @Override
        public SavedProperties[] newArray(int size) {
            return new SavedProperties[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<InternalLink> getLinks() {
        return links;
    }
}
