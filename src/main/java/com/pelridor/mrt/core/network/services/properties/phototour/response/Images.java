/*
 * Describes one photo: its index and name, its room tag and per-file metadata lists, and its
 * captions, as parsed by Gson from the photo tour JSON. PhotoTour holds a list of these, and each
 * one parcels its nested RoomTags, Captions and Metadata in turn, so a whole tour can travel in
 * one Parcel.
 */
package com.pelridor.mrt.core.network.services.properties.phototour.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Images extends BaseModel implements Parcelable {

    @SerializedName("index")
    private String index;

    @SerializedName("name")
    private String name;

    /**
     * Both lists start empty because field initialisers run before the Parcel constructor's body,
     * so readList there has a list to append into.
     */
    @SerializedName("roomTags")
    private List<RoomTags> roomTags = new ArrayList<>();

    @SerializedName("metadata")
    private List<Metadata> metadata = new ArrayList<>();

    @SerializedName("captions")
    private Captions captions;

    public Images() {
    }

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel in) {
            return new Images(in);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };

    /**
     * Parcel order is index, name, roomTags, captions, metadata, which differs from the field
     * declaration order; it must match writeToParcel exactly or every later value is read from the
     * wrong position.
     */
    public Images(Parcel in) {

        // Read in order of writeToParcel() calls
        index = in.readString();
        name = in.readString();
        in.readList(roomTags, RoomTags.class.getClassLoader());
        captions = in.readParcelable(Captions.class.getClassLoader());
        in.readList(metadata, Metadata.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Write in same order as CREATOR.createFromParcel(Parcel) calls
        out.writeString(index);
        out.writeString(name);
        out.writeList(roomTags);
        out.writeParcelable(captions, flags);
        out.writeList(metadata);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Captions getCaptions() {
        return captions;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by a caller show up in this
     * object and in what it later parcels.
     */
    public List<Metadata> getMetadata() {
        return metadata;
    }

    public List<RoomTags> getRoomTags() {
        return roomTags;
    }

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }

    public void setMetadata(List<Metadata> metadata) {
        this.metadata = metadata;
    }
}
