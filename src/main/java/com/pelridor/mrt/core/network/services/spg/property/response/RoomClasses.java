/*
 * Groups a property's room data: an Overview object, a list of RoomClass and a list of RoomType.
 * writeToParcel writes the overview first with writeParcelable, then the two lists with
 * writeTypedList, room classes before room types. The private constructor reads them back in the
 * same order, creating each list element through its type's CREATOR.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class RoomClasses extends BaseModel implements Parcelable {
    @SerializedName("overview")
    private Overview overview;

    @SerializedName("roomClass")
    private List<RoomClass> roomClass = new ArrayList<>();

    @SerializedName("roomType")
    private List<RoomType> roomType = new ArrayList<>();

    public Overview getOverview() {
        return overview;
    }

    public List<RoomClass> getRoomClass() {
        return roomClass;
    }

    public List<RoomType> getRoomType() {
        return roomType;
    }

    private RoomClasses(Parcel in) {
        overview = in.readParcelable(Overview.class.getClassLoader());
        // createTypedArrayList returns a new list, or null if a null list was written, and
        // replaces the empty initial list in either case.
        roomClass = in.createTypedArrayList(RoomClass.CREATOR);
        roomType = in.createTypedArrayList(RoomType.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(overview, flags);
        dest.writeTypedList(roomClass);
        // The room types must stay after the room classes to match the constructor's read order.
        dest.writeTypedList(roomType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RoomClasses> CREATOR = new Parcelable.Creator<RoomClasses>() {
        @Override
        public RoomClasses createFromParcel(Parcel in) {
            return new RoomClasses(in);
        }

        @Override
        public RoomClasses[] newArray(int size) {
            return new RoomClasses[size];
        }
    };
}
