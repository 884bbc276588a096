/*
 * InternalLink is a Gson-mapped, Parcelable link made of id, rel and href. It has setters and
 * derived accessors that return the tail of href.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class InternalLink extends BaseModel implements Parcelable {
    public static final Creator<InternalLink> CREATOR = new Creator<InternalLink>() {
        public InternalLink createFromParcel(Parcel in) {
            return new InternalLink(in);
        }

        public InternalLink[] newArray(int size) {
            return new InternalLink[size];
        }
    };
    @SerializedName("href")
    private String href;
    @SerializedName("id")
    private String id;
    @SerializedName("rel")
    private String rel;

    public InternalLink() {}

    /**
     * Reads id, rel, href in writeToParcel's order.
     */
    protected InternalLink(Parcel in) {
        this.id = in.readString();
        this.rel = in.readString();
        this.href = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.rel);
        dest.writeString(this.href);
    }

    public String getId() {
        return this.id;
    }

    public String getRel() {
        return this.rel;
    }

    public String getHref() {
        return this.href;
    }

    /**
     * Returns the same value as getId.
     */
    public String getMarshaCode() {
        return this.id;
    }

    /**
     * Returns the text after the last occurrence of character 47 in href. If that character is
     * absent, lastIndexOf gives -1 and the whole href comes back; if href ends with it, the result
     * is empty; a null href gives null. Example: a match at index 10 in a 14-character href
     * returns its last three characters.
     */
    public String getProductId() {
        return this.href == null ? null : this.href.substring(this.href.lastIndexOf(47) + 1);
    }

    /**
     * Uses the same computation as getProductId.
     */
    public String getTripId() {
        return this.href == null ? null : this.href.substring(this.href.lastIndexOf(47) + 1);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
