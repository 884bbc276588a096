/*
 * Describes a reference from one resource to another through id, rel and href, read by Gson from
 * those JSON keys. The Parcel form writes id, rel and href in that order, and the Parcel
 * constructor reads them in the same order.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A link of a resource to another: the other's id, its relation (for example "properties") and its address.
 */
public class Link extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("rel")
    private String rel;
    @SerializedName("href")
    private String href;

    public Link() {
    }

    /**
     * Builds a link to send by id and relation; href stays null and has no setter, so it is filled
     * only by Gson or by the Parcel constructor.
     */
    public Link(String id, String rel) {
        this.id = id;
        this.rel = rel;
    }

    protected Link(Parcel in) {
        id = in.readString();
        rel = in.readString();
        href = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(rel);
        dest.writeString(href);
    }

    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getRel() {
        return rel;
    }

    public String getHref() {
        return href;
    }

}
