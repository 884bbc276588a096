/*
 * Holds a room type description's text and its Type as Gson maps them, readable but not settable
 * after creation, and parcels them in the order text then type.
 */
package com.pelridor.mrt.core.network.services.properties.response.room_types;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * A description of a room type.
 */
public class RoomDescription extends BaseModel implements Parcelable {

    @SerializedName("text")
    private String text;
    /**
     * An object, so it is parcelled with writeValue and restored with Type's class loader; a null
     * type round-trips as null.
     */
    @SerializedName("type")
    private Type type;

    public RoomDescription() {
    }

    /**
     * With no setters, the fields are filled by Gson or by this constructor, which must read text
     * before type.
     */
    protected RoomDescription(Parcel in) {
        text = in.readString();
        type = (Type) in.readValue(Type.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeValue(type);
    }

    public static final Creator<RoomDescription> CREATOR = new Creator<RoomDescription>() {
        @Override
        public RoomDescription createFromParcel(Parcel in) {
            return new RoomDescription(in);
        }

        @Override
        public RoomDescription[] newArray(int size) {
            return new RoomDescription[size];
        }
    };

    public String getText() {
        return text;
    }

    public Type getType() {
        return type;
    }

}
