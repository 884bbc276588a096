/*
 * Describes one media image as Gson-mapped fields and flattens it into an Android Parcel. It
 * writes no parent state: writeToParcel emits url, width, height and then type, and the Parcel
 * constructor reads them back in exactly that order. Every field has a getter and a setter.
 */
package com.pelridor.mrt.core.network.services.properties.media.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * An image of a property's media: its address, size and kind.
 */
public class Image extends BaseModel implements Parcelable {

    @SerializedName("url")
    private String url;
    /**
     * Width and height are kept as text and returned unparsed, so callers convert them if they
     * need numbers.
     */
    @SerializedName("width")
    private String width;
    @SerializedName("height")
    private String height;
    @SerializedName("type")
    private Type type;

    public Image() {
    }

    protected Image(Parcel in) {
        url = in.readString();
        width = in.readString();
        height = in.readString();
        // type is an object, not a string, so it goes through readValue with Type's class loader;
        // a null type written by writeValue reads back as null.
        type = (Type) in.readValue(Type.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeValue(type);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

}
