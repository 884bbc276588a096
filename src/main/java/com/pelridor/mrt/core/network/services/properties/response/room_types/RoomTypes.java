/*
 * Describes a property's room types as an id, an href, a list of RoomDescription entries and a
 * total, read from JSON by Gson and passed through Parcels. The superclass writes and reads its
 * own state first. Then id, href, the list and total follow in one fixed order in both directions.
 */
package com.pelridor.mrt.core.network.services.properties.response.room_types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class RoomTypes extends IncludeResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("roomDescriptions")
    private List<RoomDescription> roomDescriptions = new ArrayList<>();

    @SerializedName("total")
    private Integer total;

    // <editor-fold desc="Parcelable methods">
    protected RoomTypes(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        // readList appends into the list created by the field initializer, which is already in
        // place once super(in) has returned.
        in.readList(roomDescriptions, RoomDescription.class.getClassLoader());
        // total goes through readValue and writeValue so that a null count survives the round
        // trip, which writeInt would not accept.
        total = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(id);
        out.writeString(href);
        out.writeList(roomDescriptions);
        out.writeValue(total);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RoomTypes> CREATOR = new Parcelable.Creator<RoomTypes>() {
        @Override
        public RoomTypes createFromParcel(Parcel in) {
            return new RoomTypes(in);
        }

        @Override
        public RoomTypes[] newArray(int size) {
            return new RoomTypes[size];
        }
    };
    // </editor-fold>

    // <editor-fold desc="Getters and setters">
    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<RoomDescription> getRoomDescriptions() {
        // Returns the held list itself, not a copy, so a caller's changes show up in this object
        // and in any later parcel.
        return roomDescriptions;
    }

    public Integer getTotal() {
        return total;
    }
    // </editor-fold>
}
