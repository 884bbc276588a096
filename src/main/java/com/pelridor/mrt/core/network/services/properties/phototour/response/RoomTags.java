/*
 * Tags a photo with the room pools, room types and room attributes it shows, each as a list of
 * Products parsed from JSON. Images parcels a list of these, and each RoomTags writes its three
 * lists in a fixed sequence that its Parcel constructor reads back the same way.
 */
package com.pelridor.mrt.core.network.services.properties.phototour.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.products.response.Products;

import java.util.ArrayList;
import java.util.List;

public class RoomTags extends BaseModel implements Parcelable {

    /**
     * All three lists start empty so readList in the Parcel constructor appends into an existing
     * list; the getters return these same lists, not copies.
     */
    @SerializedName("roomPools")
    private List<Products> roomPools = new ArrayList<>();

    @SerializedName("roomTypes")
    private List<Products> roomTypes = new ArrayList<>();

    @SerializedName("roomAttributes")
    private List<Products> roomAttributes = new ArrayList<>();

    public static final Creator<RoomTags> CREATOR = new Creator<RoomTags>() {
        @Override
        public RoomTags createFromParcel(Parcel in) {
            return new RoomTags(in);
        }

        @Override
        public RoomTags[] newArray(int size) {
            return new RoomTags[size];
        }
    };

    /**
     * The three reads must follow the write order of pools, types, attributes; swapping two would
     * put one list's contents into the other.
     */
    protected RoomTags(Parcel in) {

        // Read in order of writeToParcel() calls
        in.readList(roomPools, Products.class.getClassLoader());
        in.readList(roomTypes, Products.class.getClassLoader());
        in.readList(roomAttributes, Products.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Write in same order as CREATOR.createFromParcel(Parcel) calls
        out.writeList(roomPools);
        out.writeList(roomTypes);
        out.writeList(roomAttributes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Products> getRoomAttributes() {
        return roomAttributes;
    }

    public List<Products> getRoomPools() {
        return roomPools;
    }

    public List<Products> getRoomTypes() {
        return roomTypes;
    }


}
