/*
 * Detail pairs a list of description strings with a Type, mapped by Gson, carried through a
 * Parcel, and changeable through setters.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Detail extends BaseModel implements Parcelable {
    public static final Creator<Detail> CREATOR = new Creator<Detail>() {
        public Detail createFromParcel(Parcel in) {
            return new Detail(in);
        }

        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
    @SerializedName("descriptions")
    private List<String> descriptions;
    @SerializedName("type")
    private Type type;

    public Detail() {}

    private Detail(Parcel in) {
        // The descriptions field has no initializer, so a list is created here before readList
        // fills it; without this line readList would be called on null.
        this.descriptions = new ArrayList<>();
        in.readList(this.descriptions, String.class.getClassLoader());
        this.type = (Type) in.readParcelable(Type.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.descriptions);
        dest.writeParcelable(this.type, flags);
    }

    public int describeContents() {
        return 0;
    }

    public List<String> getDescriptions() {
        return this.descriptions;
    }

    /**
     * Stores the given list reference itself, so later changes to the caller's list show through
     * getDescriptions.
     */
    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    public Type getType() {
        return this.type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
