/*
 * Holds the three caption strings of a photo, filled by Gson through the SerializedName keys and
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * keep the same field sequence, because a Parcel stores values by position and has no keys.
 */
package com.pelridor.mrt.core.network.services.properties.phototour.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Captions extends BaseModel implements Parcelable {

    @SerializedName("alternateText")
    private String alternateText;

    @SerializedName("title")
    private String title;

    @SerializedName("marketingCaption")
    private String marketingCaption;

    /**
     * Rebuilds instances from a Parcel, and is the factory that Images reaches through
     * readParcelable when it restores its captions.
     */
    public static final Creator<Captions> CREATOR = new Creator<Captions>() {
        @Override
        public Captions createFromParcel(Parcel in) {
            return new Captions(in);
        }

        @Override
        public Captions[] newArray(int size) {
            return new Captions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads alternateText, then title, then marketingCaption; any of them comes back null if it
     * was written as null.
     */
    public Captions(Parcel in) {

        // Read in order of writeToParcel() calls
        alternateText = in.readString();
        title = in.readString();
        marketingCaption = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Write in same order as CREATOR.createFromParcel(Parcel) calls
        out.writeString(alternateText);
        out.writeString(title);
        out.writeString(marketingCaption);
    }

    public String getAlternateText() {
        return alternateText;
    }

    public String getTitle() {
        return title;
    }

    public String getMarketingCaption() {
        return marketingCaption;
    }
}
