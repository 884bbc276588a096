/*
 * Models one overview block: a type id, a type detail code and a list of Description entries,
 * decoded from JSON and parceled as two strings followed by a typed list. The constants give the
 * id and detail-code values for the property-overview kind. Callers can pick that block out of a
 * list by comparing getTypeId or getTypeDetailCode against them.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Overview extends BaseModel implements Parcelable {

    @SerializedName("typeId")
    private String typeId;
    @SerializedName("typeDetailCode")
    private String typeDetailCode;
    @SerializedName("description")
    private List<Description> description = new ArrayList<>();

    /**
     * typeId is kept as a String, so compare it with equals and not as a number.
     */
    public static final String TYPE_ID_PROPERTY_OVERVIEW = "3";
    public static final String TYPE_DETAIL_CODE_PROPERTY_OVERVIEW = "Property Overview";

    private Overview(Parcel in) {
        typeId = in.readString();
        typeDetailCode = in.readString();
        // Returns null when a null list was written, which replaces the default empty list.
        description = in.createTypedArrayList(Description.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeId);
        dest.writeString(typeDetailCode);
        dest.writeTypedList(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Overview> CREATOR = new Creator<Overview>() {
        @Override
        public Overview createFromParcel(Parcel source) {
            return new Overview(source);
        }

        @Override
        public Overview[] newArray(int size) {
            return new Overview[size];
        }
    };

    public String getTypeId() {
        return typeId;
    }

    public String getTypeDetailCode() {
        return typeDetailCode;
    }

    public List<Description> getDescription() {
        return description;
    }
}
