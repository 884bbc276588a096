/*
 * Wraps the list of Message objects from the message JSON key and parcels it as a typed list.
 * Elements are written without class names and rebuilt through Message.CREATOR.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Messages extends BaseModel implements Parcelable {

    @SerializedName("message")
    private List<Message> message = new ArrayList<>();

    protected Messages(Parcel in) {
        // Returns null when a null list was written, which replaces the default empty list.
        message = in.createTypedArrayList(Message.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel in) {
            return new Messages(in);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };

    /**
     *
     * @return
     * The list of Message
     */
    public List<Message> getMessage() {
        return message;
    }

}
