/*
 * Represents one answer option of a preferences question, with an id, display text and a nested
 * Item, read from JSON and passed on as a Parcelable.
 */
package com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * An answer to an SPG preference question.
 */
public class Answer extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("text")
    private String text;
    @SerializedName("item")
    private Item item;

    public Answer() {
    }

    protected Answer(Parcel in) {
        id = in.readString();
        text = in.readString();
        // The nested Item goes through writeValue and readValue, which store its class alongside
        // it and allow null. Item's class loader lets the parcel find that class when reading.
        item = (Item) in.readValue(Item.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        // Written last, so it must also be read last in the constructor above.
        dest.writeValue(item);
    }

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Item getItem() {
        return item;
    }

}
