/*
 * Holds one award's status from the status reply: its type, its status, when it was requested, a
 * count and the linked room types. Gson fills it from JSON. The Parcel constructor and
 * writeToParcel copy it between components, and both must keep the order type, status, count, room
 * list, request date.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.Link;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SNAStatus implements Parcelable {

    public static final String STATUS_GUARANTEED = "guaranteed";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_REQUESTED = "requested";
    public static final String STATUS_DENIED = "denied";
    public static final String STATUS_NONE = "none";
    public static final String STATUS_REMOVED = "removed";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SNAStatusValues{
    }

    @SerializedName("type")
    private Type type;

    @SerializedName("status")
    private Type status;

    @SerializedName("requestDate")
    private Date requestDate;

    @SerializedName("count")
    private int count = 0;

    @SerializedName("roomTypes")
    private List<Link> roomTypes = new ArrayList<>();


    protected SNAStatus(Parcel in) {
        type = in.readParcelable(Type.class.getClassLoader());
        status = in.readParcelable(Type.class.getClassLoader());
        // count is written with writeValue, which stores it as a tagged Integer, so it is read
        // back with readValue and unboxed. Because count is a primitive, writeValue never receives
        // null here.
        count = (int)in.readValue(Integer.class.getClassLoader());
        // readList appends to roomTypes. The field initializer has already set it to an empty
        // ArrayList before this body runs, so the list ends up holding only the parceled links.
        in.readList(roomTypes, Link.class.getClassLoader());
        requestDate = (Date) in.readSerializable();
    }

    public static final Creator<SNAStatus> CREATOR = new Creator<SNAStatus>() {
        @Override
        public SNAStatus createFromParcel(Parcel in) {
            return new SNAStatus(in);
        }

        @Override
        public SNAStatus[] newArray(int size) {
            return new SNAStatus[size];
        }
    };

    public Type getType(){
        return type;
    }

    public Type getStatus() {
        return status;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public int getCount() {
        return count;
    }

    public List<Link> getRoomTypes() {
        return roomTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(type, flags);
        dest.writeParcelable(status, flags);
        dest.writeValue(count);
        dest.writeList(roomTypes);
        dest.writeSerializable(requestDate);
    }
}
