/*
 * Holds one media entry of a property's media response: a type and a category, a title, a caption,
 * room types and images, read from JSON through the SerializedName keys and passed between Android
 * components as a Parcelable. The private Parcel constructor, reached through CREATOR, must read
 * the fields in exactly the order writeToParcel writes them: type, category, title, room types,
 * caption, images.
 */
package com.pelridor.mrt.core.network.services.properties.media.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.TypeIdHref;

import java.util.ArrayList;
import java.util.List;

public class Media extends BaseModel implements Parcelable {

    @SerializedName("type")
    private Type type;
    @SerializedName("category")
    private Type category;
    @SerializedName("title")
    private String title;
    @SerializedName("roomTypes")
    private List<TypeIdHref> roomTypes = new ArrayList<>();
    @SerializedName("caption")
    private String caption;
    @SerializedName("images")
    private List<Image> images = new ArrayList<>();

    public Media() {
    }

    /**
     * Reads back what writeToParcel wrote, in the same order; swapping any two reads would put
     * values in the wrong fields or misread the parcel. Both readList calls add to the lists
     * already created by the field initializers, which run before this body.
     */
    private Media(Parcel in) {
        type = in.readParcelable(Type.class.getClassLoader());
        category = in.readParcelable(Type.class.getClassLoader());
        title = in.readString();
        in.readList(roomTypes, TypeIdHref.class.getClassLoader());
        caption = in.readString();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(type, flags);
        dest.writeParcelable(category, flags);
        dest.writeString(title);
        dest.writeList(roomTypes);
        dest.writeString(caption);
        dest.writeList(images);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public Type getType() {
        return type;
    }

    public Type getCategory() {
        return category;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<TypeIdHref> getRoomTypes() {
        return roomTypes;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setCategory(Type category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRoomTypes(List<TypeIdHref> roomTypes) {
        this.roomTypes = roomTypes;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }
}
