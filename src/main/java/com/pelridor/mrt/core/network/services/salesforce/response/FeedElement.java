/*
 * Holds a feed element's id, type and url as strings from JSON, with getters only, and parcels
 * them in that order.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The feed element a chat message belongs to.
 */
public class FeedElement extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    /**
     * The kind is plain text here, not a Type object.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;

    public FeedElement() {
    }

    /**
     * Reads the three strings in writeToParcel's order; since all are strings, reordering one side
     * would not fail but would mix up the fields.
     */
    protected FeedElement(Parcel in) {
        id = in.readString();
        type = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(url);
    }

    public static final Creator<FeedElement> CREATOR = new Creator<FeedElement>() {
        @Override
        public FeedElement createFromParcel(Parcel in) {
            return new FeedElement(in);
        }

        @Override
        public FeedElement[] newArray(int size) {
            return new FeedElement[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

}
