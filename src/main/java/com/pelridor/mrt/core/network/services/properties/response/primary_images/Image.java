/*
 * Holds a property's primary image as Gson maps it: address, size as text, name, focal point,
 * colour and a Type. Eight fields are parcelled in a fixed order, seven strings followed by type
 * through writeValue, and the Parcel constructor reads them back in the same order, so both lists
 * must change together. Width and height are stored as text but handed out as Integer, parsed on
 * each call.
 */
package com.pelridor.mrt.core.network.services.properties.response.primary_images;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

/**
 * An image of a property: its address, size, focal point and main colour.
 */
public class Image extends BaseModel implements Parcelable {

    @SerializedName("url")
    private String url;
    /**
     * Kept as text; getWidth and getHeight parse it on every call, while setWidth and setHeight
     * take text.
     */
    @SerializedName("width")
    private String width;
    @SerializedName("height")
    private String height;
    @SerializedName("name")
    private String name;
    /**
     * Focal point coordinates are kept and returned as unparsed text, unlike width and height.
     */
    @SerializedName("focalPointX")
    private String focalPointX;
    @SerializedName("focalPointY")
    private String focalPointY;
    @SerializedName("imageColor")
    private String imageColor;
    @SerializedName("type")
    private Type type;

    public Image() {
    }

    /**
     * Sets only the address and size; name, focal point, colour and type stay null.
     */
    public Image(String url, String width, String height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    protected Image(Parcel in) {
        url = in.readString();
        width = in.readString();
        height = in.readString();
        name = in.readString();
        focalPointX = in.readString();
        focalPointY = in.readString();
        imageColor = in.readString();
        // type is read last because writeToParcel writes it last.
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
        dest.writeString(name);
        dest.writeString(focalPointX);
        dest.writeString(focalPointY);
        dest.writeString(imageColor);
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

    /** The width in pixels, read from its text; null when none is given. */
    public Integer getWidth() {
        // A null or empty string gives null; anything else goes to Integer.valueOf, so "640" gives
        // 640, while text such as "640px" or "12.5" throws NumberFormatException.
        return width == null || width.isEmpty() ? null : Integer.valueOf(width);
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /** The height in pixels, read from its text; null when none is given. */
    public Integer getHeight() {
        // Same rule as getWidth: "" gives null, "480" gives 480, and text that is not a whole
        // number throws NumberFormatException.
        return height == null || height.isEmpty() ? null : Integer.valueOf(height);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFocalPointX() {
        return focalPointX;
    }

    public void setFocalPointX(String focalPointX) {
        this.focalPointX = focalPointX;
    }

    public String getFocalPointY() {
        return focalPointY;
    }

    public void setFocalPointY(String focalPointY) {
        this.focalPointY = focalPointY;
    }

    public String getImageColor() {
        return imageColor;
    }

    public void setImageColor(String imageColor) {
        this.imageColor = imageColor;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

}
