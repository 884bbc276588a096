/*
 * Holds one title and text pair from a JSON description entry. As a Parcelable it writes title and
 * then text, and the Parcel constructor reads them back in that order.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Description extends BaseModel implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;

    protected Description(Parcel in) {
        // The reads pair with the writes by position, so swapping them on only one side would
        // exchange title and text; a null written by writeString comes back as null.
        title = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Description> CREATOR = new Creator<Description>() {
        @Override
        public Description createFromParcel(Parcel in) {
            return new Description(in);
        }

        @Override
        public Description[] newArray(int size) {
            return new Description[size];
        }
    };

    /**
     *
     * @return
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @return
     * The text
     */
    public String getText() {
        return text;
    }

}
