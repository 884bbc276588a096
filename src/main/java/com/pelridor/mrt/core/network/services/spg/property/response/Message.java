/*
 * Models one message with area text, a short description and four period strings (start, end,
 * display from, display to). All six are the raw strings from JSON, with no date parsing. The
 * Parcelable code writes the six strings in declaration order, and the Parcel constructor reads
 * them in the same order. Because every field is a String, a mismatch would not fail but would
 * quietly move values between fields.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Message extends BaseModel implements Parcelable {

    @SerializedName("areaText")
    private String areaText;
    @SerializedName("shortDescription")
    private String shortDescription;
    @SerializedName("startPeriod")
    private String startPeriod;
    @SerializedName("endPeriod")
    private String endPeriod;
    @SerializedName("displayFrom")
    private String displayFrom;
    @SerializedName("displayTo")
    private String displayTo;

    /**
     * Each readString pairs by position with a writeString in writeToParcel, and null values
     * survive the round trip.
     */
    protected Message(Parcel in) {
        areaText = in.readString();
        shortDescription = in.readString();
        startPeriod = in.readString();
        endPeriod = in.readString();
        displayFrom = in.readString();
        displayTo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaText);
        dest.writeString(shortDescription);
        dest.writeString(startPeriod);
        dest.writeString(endPeriod);
        dest.writeString(displayFrom);
        dest.writeString(displayTo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

    /**
     *
     * @return
     * The areaText
     */
    public String getAreaText() {
        return areaText;
    }

    /**
     *
     * @return
     * The shortDescription
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Returned unparsed, so callers must read the format themselves; null means the key was absent
     * or null in the JSON.
     */
    public String getStartPeriod() {
        return startPeriod;
    }

    public String getEndPeriod() {
        return endPeriod;
    }

    public String getDisplayFrom() {
        return displayFrom;
    }

    public String getDisplayTo() {
        return displayTo;
    }

}
