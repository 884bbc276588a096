/*
 * Holds a message segment's kind and text as two strings, filled from JSON or the two-argument
 * constructor with no setters, and parcels them in the order type then text.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * One segment of a chat message: its kind and text.
 */
public class ChatMessageSegment extends BaseModel implements Parcelable {

    /**
     * The kind is a plain string here, not a Type object, so it is parcelled with writeString.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("text")
    private String text;

    public ChatMessageSegment() {
    }

    public ChatMessageSegment(String type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Must read type before text to match writeToParcel; both are strings, so a swap would
     * exchange the values without failing.
     */
    protected ChatMessageSegment(Parcel in) {
        type = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
    }

    public static final Creator<ChatMessageSegment> CREATOR = new Creator<ChatMessageSegment>() {
        @Override
        public ChatMessageSegment createFromParcel(Parcel in) {
            return new ChatMessageSegment(in);
        }

        @Override
        public ChatMessageSegment[] newArray(int size) {
            return new ChatMessageSegment[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

}
