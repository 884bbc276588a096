package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The type Type id href.
 */
public class TypeIdHref extends BaseModel implements Parcelable {


    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<TypeIdHref> CREATOR = new Parcelable.Creator<TypeIdHref>() {
        @Override
        public TypeIdHref createFromParcel(Parcel in) {
            return new TypeIdHref(in);
        }

        @Override
        public TypeIdHref[] newArray(int size) {
            return new TypeIdHref[size];
        }
    };
    /**
     * The Id.
     */
    @SerializedName("id")
    private String id;

    /**
     * The H ref.
     */
    @SerializedName("href")
    private String hRef;

    /**
     * Instantiates a new Type id href.
     *
     * @param id the id
     */
    public TypeIdHref(String id) {
        // Only id is set here, so hRef stays null for objects built this way.
        this.id = id;
    }

    /**
     * Instantiates a new Type id href.
     *
     * @param in the in
     */
    protected TypeIdHref(Parcel in) {
        // Reads id then href, mirroring writeToParcel. A null string written with writeString
        // comes back as null.
        id = in.readString();
        hRef = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay id, href to match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(hRef);
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets h ref.
     *
     * @return the h ref
     */
    public String gethRef() {
        // Null for instances made with the id-only constructor or when the response has no href.
        return hRef;
    }
}
