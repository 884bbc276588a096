/*
 * Holds a chat record author's id, displayName, name and type as strings from JSON, with getters
 * only, and parcels them in that order.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The author of a chat record.
 */
public class User extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    /**
     * Kept apart from name; the two come from separate JSON keys and neither is derived from the
     * other.
     */
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;

    public User() {
    }

    /**
     * Reads in writeToParcel's order; as all four are strings, a swap would silently put, for
     * example, name into displayName.
     */
    protected User(Parcel in) {
        id = in.readString();
        displayName = in.readString();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(name);
        dest.writeString(type);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

}
