/*
 * Holds one trip item's id and its list of InternalLink values, filled from JSON by Gson and
 * passed between components as a Parcelable. The parcel constructor reads the id, then the list,
 * matching the order writeToParcel uses.
 */
package com.pelridor.mrt.core.network.services.trips.response.trips;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of a trip: its id and links.
 */
public class Item extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    public Item() {
    }

    protected Item(Parcel in) {
        id = in.readString();
        // readList appends the parcelled elements to the existing links list, rebuilding each with
        // InternalLink's class loader.
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeList(links);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so changes made through it change this item.
     */
    public List<InternalLink> getLinks() {
        return links;
    }

    /**
     * Replaces the list object; later parcelling writes whatever list is set here.
     */
    public void setLinks(List<InternalLink> links) {
        this.links = links;
    }

}
