/*
 * Holds a Gson-mapped room attribute group, made of an id, an href and a list of Attributes, and
 * lets it travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the three fields in the same order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Room attributes.
 */
public class RoomAttributes extends BaseModel implements Parcelable {
    /**
     * The Id.
     */
    @SerializedName("id")
    private String id;
    /**
     * The Href.
     */
    @SerializedName("href")
    private String href;


    /**
     * The Attributes.
     */
    @SerializedName("attributes")
    private List<Attributes> attributes = new ArrayList<>();

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<RoomAttributes> CREATOR = new Parcelable.Creator<RoomAttributes>() {
        @Override
        public RoomAttributes createFromParcel(Parcel in) {
            return new RoomAttributes(in);
        }

        @Override
        public RoomAttributes[] newArray(int size) {
            return new RoomAttributes[size];
        }
    };

    /**
     * Instantiates a new Room attributes.
     *
     * @param in the in
     */
    protected RoomAttributes(Parcel in) {
        // Reads must follow the write order in writeToParcel: id, href, then the list. Reordering
        // either side shifts every later field.
        id = in.readString();
        href = in.readString();
        // readList appends into the list created by the field initializer and loads element
        // classes with this class's loader.
        in.readList(attributes, RoomAttributes.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(href);
        // writeList writes each element through Parcel.writeValue, so every Attributes entry has
        // to be a type Parcel can write.
        dest.writeList(attributes);
    }

    /**
     * Gets attributes.
     *
     * @return the attributes
     */
    public List<Attributes> getAttributes() {
        return attributes;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

}
