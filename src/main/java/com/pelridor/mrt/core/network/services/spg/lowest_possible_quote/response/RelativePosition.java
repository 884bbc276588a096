/*
 * Holds a unit code and a distance that the JSON carries as text. Both are parceled as strings in
 * one fixed order, and the distance is turned into a number only when asked.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RelativePosition extends BaseModel implements Parcelable {

    @SerializedName("unitOfMeasureCode")
    private String unitOfMeasureCode;

    @SerializedName("distance")
    private String distance;

    public static final String UNIT_OF_MEASURE_CODE_MILES = "miles";
    public static final String UNIT_OF_MEASURE_CODE_METERS = "meters";

    protected RelativePosition(Parcel in) {
        unitOfMeasureCode = in.readString();
        distance = in.readString();
    }

    public static final Creator<RelativePosition> CREATOR = new Creator<RelativePosition>() {
        @Override
        public RelativePosition createFromParcel(Parcel in) {
            return new RelativePosition(in);
        }

        @Override
        public RelativePosition[] newArray(int size) {
            return new RelativePosition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitOfMeasureCode);
        dest.writeString(distance);
    }

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    /**
     * Parses the stored text on each call. "2.5" gives 2.5, while null or non-numeric text makes
     * parseDouble throw and the catch returns 0.0, so callers cannot tell a zero distance from a
     * missing one.
     */
    public Double getDistance() {
        Double parsedDistance;
        try {
            parsedDistance = Double.parseDouble(distance);
        } catch (Exception e) {
            parsedDistance = 0.0;
        }
        return parsedDistance;
    }

    /**
     * Stores the text as given; an unparsable value is only noticed later, when getDistance
     * returns 0.0.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }
}
