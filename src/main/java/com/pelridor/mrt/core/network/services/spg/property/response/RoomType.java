/*
 * Describes one room type of a property: identifiers and a name, occupancy and extra-bed limits,
 * smoking and accessibility flags, a configuration string, a long description, attribute
 * cross-reference ids and a list of dimensions. Counts such as standard occupancy and max cribs
 * are kept as strings, so callers must parse them. writeToParcel writes thirteen fields in a fixed
 * order and the private constructor reads them in the same order. Edit the two together, because a
 * missing or extra read shifts every later field.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.spg.common.AttributeXRefIds;

import java.util.ArrayList;
import java.util.List;

public class RoomType extends BaseModel implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("roomType")
    private String roomType;

    @SerializedName("roomTypeCode")
    private String roomTypeCode;

    /**
     * A string, not a number, as it arrives from JSON; this holds for maxRollaways and maxCribs as
     * well.
     */
    @SerializedName("standardOccupancy")
    private String standardOccupancy;

    @SerializedName("maxRollaways")
    private String maxRollaways;

    @SerializedName("maxCribs")
    private String maxCribs;

    /**
     * A boxed Boolean, so it can hold null as well as true or false; unboxing it without a null
     * check can throw. The same holds for accessible.
     */
    @SerializedName("nonSmoking")
    private Boolean nonSmoking;

    @SerializedName("accessible")
    private Boolean accessible;

    @SerializedName("configuration")
    private String configuration;

    @SerializedName("longDesc")
    private LongDesc longDesc;

    @SerializedName("attributeXRefIds")
    private AttributeXRefIds attributeXRefIds;

    /**
     * The constructor depends on this list already existing, because readTypedList fills a list in
     * place instead of creating one. Java runs field initializers before the constructor body, so
     * the list is there when the reads start.
     */
    @SerializedName("roomDimension")
    private List<RoomDimension> roomDimension = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    public String getStandardOccupancy() {
        return standardOccupancy;
    }

    public String getMaxRollaways() {
        return maxRollaways;
    }

    public String getMaxCribs() {
        return maxCribs;
    }

    public Boolean getNonSmoking() {
        return nonSmoking;
    }

    public Boolean getAccessible() {
        return accessible;
    }

    public String getConfiguration() {
        return configuration;
    }

    public LongDesc getLongDesc() {
        return longDesc;
    }

    public AttributeXRefIds getAttributeXRefIds() {
        return attributeXRefIds;
    }

    public List<RoomDimension> getRoomDimension() {
        return roomDimension;
    }

    private RoomType(Parcel in) {
        id = in.readString();
        name = in.readString();
        roomType = in.readString();
        roomTypeCode = in.readString();
        standardOccupancy = in.readString();
        maxRollaways = in.readString();
        maxCribs = in.readString();
        // readValue returns null, TRUE or FALSE exactly as writeValue recorded it, so all three
        // states survive; the cast matches the Boolean type tag that was written.
        nonSmoking = (Boolean) in.readValue(Boolean.class.getClassLoader());
        accessible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        configuration = in.readString();
        longDesc = in.readParcelable(LongDesc.class.getClassLoader());
        attributeXRefIds = in.readParcelable(AttributeXRefIds.class.getClassLoader());
        // Unlike the other lists in these models, this one is filled into the existing list
        // instead of being replaced by a new one.
        in.readTypedList(roomDimension, RoomDimension.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(roomType);
        dest.writeString(roomTypeCode);
        dest.writeString(standardOccupancy);
        dest.writeString(maxRollaways);
        dest.writeString(maxCribs);
        // writeValue tags each value with its type, which also lets a null flag be written.
        dest.writeValue(nonSmoking);
        dest.writeValue(accessible);
        dest.writeString(configuration);
        dest.writeParcelable(longDesc, flags);
        dest.writeParcelable(attributeXRefIds, flags);
        // The dimension list is the last field written and must stay last, because the constructor
        // reads it last.
        dest.writeTypedList(roomDimension);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RoomType> CREATOR = new Parcelable.Creator<RoomType>() {
        @Override
        public RoomType createFromParcel(Parcel in) {
            return new RoomType(in);
        }

        @Override
        public RoomType[] newArray(int size) {
            return new RoomType[size];
        }
    };
}
