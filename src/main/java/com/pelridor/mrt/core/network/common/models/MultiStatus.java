/*
 * MultiStatus is a Gson-mapped, Parcelable result holding an id, a status, an error and a list of
 * ErrorMessage entries. The id and status can also be set after creation.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class MultiStatus extends BaseModel implements Parcelable {
    /**
     * Matches the JSON name of the id field below.
     */
    public static final String KEY_ID = "id";
    public static final Creator<MultiStatus> CREATOR = new Creator<MultiStatus>() {
        public MultiStatus createFromParcel(Parcel in) {
            return new MultiStatus(in);
        }

        public MultiStatus[] newArray(int size) {
            return new MultiStatus[size];
        }
    };
    @SerializedName("error")
    private String error;
    @SerializedName("id")
    private String id;
    /**
     * Starts empty so the Parcel constructor can readList into it. getMessages returns this same
     * list, so callers' edits change this object.
     */
    @SerializedName("messages")
    private List<ErrorMessage> messages = new ArrayList();
    @SerializedName("status")
    private String status;

    /**
     * Public no-argument constructor; all strings start as null and messages starts empty.
     */
    public MultiStatus() {}

    /**
     * Reads id, status, error, then messages, the order writeToParcel writes them.
     */
    protected MultiStatus(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.error = in.readString();
        in.readList(this.messages, ErrorMessage.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.error);
        dest.writeList(this.messages);
    }

    public String getId() {
        return this.id;
    }

    public String getStatus() {
        return this.status;
    }

    public String getError() {
        return this.error;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ErrorMessage> getMessages() {
        return this.messages;
    }

    public void setId(String id) {
        this.id = id;
    }
}
