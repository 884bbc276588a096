/*
 * Holds a config content entry that Gson fills from the JSON keys id, type and content, and passes
 * it between Android components as a Parcelable. The Parcel carries whatever the superclass
 * writes, then id, type and content. writeToParcel writes them in that order, and CREATOR reads
 * them back in the same order through the private Parcel constructor.
 */
package com.pelridor.mrt.core.network.services.v1.contents.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.v1.contents.common.models.Content;

public class ConfigV1Response extends NetworkResponse implements Parcelable{

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("content")
    private Content content;

    public ConfigV1Response(){

    }

    /**
     * Reads in exactly the order writeToParcel writes, so super(in) must consume the superclass's
     * part first or every later read is shifted.
     */
    private ConfigV1Response(Parcel in){
        super(in);
        this.id = in.readString();
        this.type = in.readString();
        // A content that was null when written with writeParcelable comes back here as null.
        this.content = in.readParcelable(Content.class.getClassLoader());
    }

    public static final Parcelable.Creator<ConfigV1Response> CREATOR = new Parcelable.Creator<ConfigV1Response>() {
        @Override
        public ConfigV1Response createFromParcel(Parcel source) {
            return new ConfigV1Response(source);
        }

        @Override
        public ConfigV1Response[] newArray(int size) {
            return new ConfigV1Response[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeParcelable(this.content,flags);
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Content getContent() {
        return content;
    }
}
