/*
 * Holds one award type together with the room types offered for it. Gson fills it from JSON
 * through the serialized names, and it moves between Android components as a Parcelable. The
 * Parcel constructor, reached through CREATOR, reads the award type and then the room list, the
 * same order writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Type;

import java.util.List;

public class AwardRoomTypes implements Parcelable {

    @SerializedName("awardType")
    private Type awardType;
    @SerializedName("roomTypes")
    private List<RoomType> roomTypes;

    protected AwardRoomTypes(Parcel in) {
        awardType = in.readParcelable(Type.class.getClassLoader());
        roomTypes = in.createTypedArrayList(RoomType.CREATOR);
    }

    public static final Creator<AwardRoomTypes> CREATOR = new Creator<AwardRoomTypes>() {
        @Override
        public AwardRoomTypes createFromParcel(Parcel in) {
            return new AwardRoomTypes(in);
        }

        @Override
        public AwardRoomTypes[] newArray(int size) {
            return new AwardRoomTypes[size];
        }
    };

    public Type getAwardType() {
        return awardType;
    }

    public List<RoomType> getRoomTypes() {
        return roomTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(awardType, flags);
        // writeTypedList pairs with createTypedArrayList in the constructor, which rebuilds each
        // element through RoomType.CREATOR.
        dest.writeTypedList(roomTypes);
    }
}
