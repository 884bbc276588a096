/*
 * Carries the per-file details of one photo: the image file, its height and width as strings, a
 * 360-degree flag and an aspect ratio category. Gson fills it from JSON, while the setters let
 * other code build or adjust an instance by hand; Images keeps a list of these and parcels them
 * with its other fields.
 */
package com.pelridor.mrt.core.network.services.properties.phototour.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.products.response.CategoryTypes;

public class Metadata extends BaseModel implements Parcelable {

    public static final String METADATA_ASPECT_RATIO_WIDE = "wide";

    @SerializedName("height")
    private String height;

    /**
     * Gson sets this from the JSON boolean; it has no setter, so apart from parcelling only the
     * JSON sets it, and it stays false when the key is absent.
     */
    @SerializedName("is360")
    private boolean is360;

    @SerializedName("width")
    private String width;

    @SerializedName("imageFile")
    private String imageFile;

    @SerializedName("aspectRatio")
    private CategoryTypes aspectRatio;

    public Metadata() {

    }

    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            return new Metadata(in);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };

    /**
     * Reads imageFile, height, width, the 360 flag, then aspectRatio; this sequence differs from
     * the field declarations and must match writeToParcel position for position.
     */
    public Metadata(Parcel in) {

        // Read in order of writeToParcel() calls
        imageFile = in.readString();
        height = in.readString();
        width = in.readString();
        is360 = in.readInt() != 0;
        aspectRatio = in.readParcelable(CategoryTypes.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Write in same order as CREATOR.createFromParcel(Parcel) calls
        out.writeString(imageFile);
        out.writeString(height);
        out.writeString(width);
        // The flag travels as an int, 1 for true and 0 for false, and the constructor turns any
        // non-zero value back into true.
        out.writeInt(is360 ? 1 : 0);
        out.writeParcelable(aspectRatio, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageFile() {
        return imageFile;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public boolean is360Supported() {
        return is360;
    }

    public CategoryTypes getAspectRatio() {
        return aspectRatio;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public void setAspectRatio(CategoryTypes aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
