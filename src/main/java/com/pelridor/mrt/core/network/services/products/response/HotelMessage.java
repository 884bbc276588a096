/*
 * Holds a hotel message text with its list of CategoryTypes, parsed by Gson from "categoryTypes"
 * and "text" and passed through a Parcel with the list first and the text second.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HotelMessage extends BaseModel implements Parcelable {

    /**
     * The list starts empty so that readList in the Parcel constructor has a list to fill; field
     * initializers run before the constructor body, and without one that call would throw.
     */
    @SerializedName("categoryTypes")
    private List<CategoryTypes> categoryTypes = new ArrayList<>();

    @SerializedName("text")
    private String text;

    private HotelMessage(Parcel in) {
        in.readList(categoryTypes, CategoryTypes.class.getClassLoader());
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(categoryTypes);
        dest.writeString(text);
    }

    public static final Creator<HotelMessage> CREATOR = new Creator<HotelMessage>() {
        @Override
        public HotelMessage createFromParcel(Parcel in) {
            return new HotelMessage(in);
        }

        @Override
        public HotelMessage[] newArray(int size) {
            return new HotelMessage[size];
        }
    };

    /**
     * Returns the field itself, not a copy, so a caller's changes show up in this message and in
     * the next writeToParcel.
     */
    public List<CategoryTypes> getCategoryTypes() {
        return categoryTypes;
    }

    public String getText() {
        return text;
    }

    public HotelMessage() {
    }

    public void setText(String text) {
        this.text = text;
    }
}
