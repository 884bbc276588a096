/*
 * Names the field a result list is sorted by and the direction, both strings read by Gson from
 * "field" and "direction". writeToParcel writes field then direction, and the Parcel constructor
 * reads them in that order.
 */
package com.pelridor.mrt.core.network.services.inputs.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * How a list of results is sorted: the field and the direction.
 */
public class Sort extends BaseModel implements Parcelable {

    @SerializedName("field")
    private String field;
    /**
     * A free string; nothing here limits it to particular values.
     */
    @SerializedName("direction")
    private String direction;

    public Sort() {
    }

    protected Sort(Parcel in) {
        // Reads in write order; swapping the two reads would exchange field and direction.
        field = in.readString();
        direction = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(field);
        dest.writeString(direction);
    }

    public static final Creator<Sort> CREATOR = new Creator<Sort>() {
        @Override
        public Sort createFromParcel(Parcel in) {
            return new Sort(in);
        }

        @Override
        public Sort[] newArray(int size) {
            return new Sort[size];
        }
    };

    public String getField() {
        return field;
    }

    public String getDirection() {
        return direction;
    }

}
