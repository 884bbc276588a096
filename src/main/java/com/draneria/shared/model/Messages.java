/*
 * Wraps a list of Message objects, as parsed from JSON, so that they can be parcelled together and
 * given their hotel code and type in a single init call over every entry.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages object
 */
public class Messages implements Parcelable {
    private List<Message> message;

    Messages() {
    }

    private Messages(Parcel in) {
        message = in.createTypedArrayList(Message.CREATOR);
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list is created on first access, so init and callers never get null even when the JSON
     * had no message entries.
     */
    public List<Message> getMessage() {
        if(message == null) {
            message = new ArrayList<Message>();
        }
        return message;
    }

    /**
     * Passes the same code and special flag to each message's init.
     */
    void init(String deCode,  boolean isSpecial) {
        for(Message m : getMessage()) {
            m.init(deCode, isSpecial);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(message);
    }
}
