/*
 * Holds one brand entry from the brands response: its id, href and links, which Gson fills through
 * the SerializedName keys. It also moves between Android components as a Parcelable. writeToParcel
 * writes id, href and the link list in that order, and the Parcel constructor reads them back in
 * the same order, so the two must change together.
 */
package com.pelridor.mrt.core.network.services.brands.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.services.common.models.Link;

import java.util.ArrayList;
import java.util.List;

public class Brands extends BaseModel implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("links")
    private List<Link> links;

    protected Brands(Parcel in) {
        id = in.readString();
        href = in.readString();
        links = new ArrayList<>();
        // The list is created first because readList fills an existing list; its items are loaded
        // with the class loader of InternalLink.
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(links);
    }

    public static final Creator<Brands> CREATOR = new Creator<Brands>() {
        @Override
        public Brands createFromParcel(Parcel in) {
            return new Brands(in);
        }

        @Override
        public Brands[] newArray(int size) {
            return new Brands[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<Link> getLinks() {
        return links;
    }
}
