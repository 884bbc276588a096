/*
 * Describes one room type entry of an upgrade-options reply, with an id, rel, position index and
 * href, and copies it across a Parcel field by field in a fixed order.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomType implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("rel")
    private String rel;
    @SerializedName("index")
    private Integer index;
    @SerializedName("href")
    private String href;

    public RoomType(String id, String rel, Integer index, String href) {
        this.id = id;
        this.rel = rel;
        this.index = index;
        this.href = href;
    }

    protected RoomType(Parcel in) {
        id = in.readString();
        rel = in.readString();
        index = in.readInt();
        href = in.readString();
    }

    public static final Creator<RoomType> CREATOR = new Creator<RoomType>() {
        @Override
        public RoomType createFromParcel(Parcel in) {
            return new RoomType(in);
        }

        @Override
        public RoomType[] newArray(int size) {
            return new RoomType[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getRel() {
        return rel;
    }

    /**
     * A missing index is reported as 0, so callers never see null, but an index of 0 and an absent
     * one look the same.
     */
    public int getIndex() {
        return index != null ? index : 0;
    }

    public String getHref() {
        return href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(rel);
        // A Parcel int cannot be null, so a null index is written as 0. After unparceling, index
        // holds 0 instead of null, and getIndex already reports both cases the same way.
        dest.writeInt(index != null ? index : 0);
        dest.writeString(href);
    }
}
