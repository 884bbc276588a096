/*
 * Holds a code and text returned with a preferences answer, read from JSON and carried as a
 * Parcelable. There are no setters.
 */
package com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A message of an SPG preferences answer.
 */
public class Message extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("text")
    private String text;

    public Message() {
    }

    protected Message(Parcel in) {
        // Reads code first and then text, the order writeToParcel uses. Both come back as null if
        // they were null when written.
        code = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(text);
    }

    /**
     * Android finds this static field by its name, CREATOR, to rebuild a Message from a parcel or
     * to make a typed array.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

}
