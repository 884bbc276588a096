/*
 * Holds one message of a response as Gson reads it, with type, text, field and code, and carries
 * it between Android components by Parcel.
 */
package com.pelridor.mrt.core.network.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A message of a response: its type (for example "user"), the text and the field it is about.
 */
public class Message extends BaseModel implements Parcelable {

    @SerializedName("type")
    private String type;
    @SerializedName("message")
    private String message;
    @SerializedName("field")
    private String field;
    @SerializedName("code")
    private String code;

    public Message() {
    }

    /**
     * Reads the four strings in the exact order writeToParcel writes them. A new field must be
     * added at the same position in both methods, or values land in the wrong fields.
     */
    protected Message(Parcel in) {
        type = in.readString();
        message = in.readString();
        field = in.readString();
        code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields missing from the JSON survive the round trip as
        // null.
        dest.writeString(type);
        dest.writeString(message);
        dest.writeString(field);
        dest.writeString(code);
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild Messages and arrays of them from a
     * Parcel.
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

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getField() {
        return field;
    }

    public String getCode() {
        return code;
    }

}
