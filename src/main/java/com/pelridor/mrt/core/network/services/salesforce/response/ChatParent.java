/*
 * Holds four strings from JSON, id, name, type and url, each with a getter only, and parcels them
 * in that order.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The record a chat message is posted on.
 */
public class ChatParent extends BaseModel implements Parcelable {

    /**
     * Identifier text from JSON; nothing here checks its format.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    /**
     * The record's address, kept as text and neither checked nor parsed here.
     */
    @SerializedName("url")
    private String url;

    public ChatParent() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; as all are strings, a
     * mismatch would not fail but would put values into the wrong fields.
     */
    protected ChatParent(Parcel in) {
        id = in.readString();
        name = in.readString();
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
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(url);
    }

    public static final Creator<ChatParent> CREATOR = new Creator<ChatParent>() {
        @Override
        public ChatParent createFromParcel(Parcel in) {
            return new ChatParent(in);
        }

        @Override
        public ChatParent[] newArray(int size) {
            return new ChatParent[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

}
