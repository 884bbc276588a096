/*
 * Models a room preference resource: its id and href, a priority Type, links and a list of AddOns
 * preferences. Gson fills these fields from the annotated keys. The superclass part is parceled
 * first, then the five fields in a fixed order that the constructor and writeToParcel must share.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.room_preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.products.response.AddOns;

import java.util.ArrayList;
import java.util.List;

public class RoomPreferences extends IncludeResponse implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("roomPreferencePriority")
    private Type preferencePriority;
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();
    @SerializedName("preferences")
    private List<AddOns> roomPreferences = new ArrayList<>();

    protected RoomPreferences(Parcel in) {
        // Reads the superclass state first to match the super.writeToParcel call that starts
        // writeToParcel.
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        // A Type written by writeParcelable is read with its class loader so its CREATOR can be
        // found.
        this.preferencePriority = in.readParcelable(Type.class.getClassLoader());
        // Both lists are appended to their initialized instances, links first and then
        // preferences, matching the write order.
        in.readList(this.links, InternalLink.class.getClassLoader());
        in.readList(this.roomPreferences, AddOns.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is superclass, id, href, priority, links, preferences. It must match the
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        dest.writeParcelable(this.preferencePriority, flags);
        dest.writeList(this.links);
        dest.writeList(this.roomPreferences);
    }

    public static final Parcelable.Creator<RoomPreferences> CREATOR = new Parcelable.Creator<RoomPreferences>() {
        @Override
        public RoomPreferences createFromParcel(Parcel source) {
            return new RoomPreferences(source);
        }

        @Override
        public RoomPreferences[] newArray(int size) {
            return new RoomPreferences[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Type getPreferencePriority() {
        return preferencePriority;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    public List<AddOns> getRoomPreferences() {
        return roomPreferences;
    }
}
