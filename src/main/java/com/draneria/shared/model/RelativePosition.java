/*
 * Holds a distance together with its unit-of-measure code and carries both between Android
 * components as a Parcel, writing the string first and then the double.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.draneria.shared.model.adapter.StringDoubleAdapter;

public class RelativePosition implements Parcelable {

    public static final Parcelable.Creator<RelativePosition> CREATOR = new Parcelable.Creator<RelativePosition>() {

        @Override
        public RelativePosition createFromParcel(Parcel source) {
            return new RelativePosition(source);
        }

        @Override
        public RelativePosition[] newArray(int size) {
            return new RelativePosition[size];
        }
    };

    private String unitOfMeasureCode;
    /**
     * Gson reads and writes this field through StringDoubleAdapter instead of its default number
     * handling.
     */
    @JsonAdapter(StringDoubleAdapter.class)
    private double distance;

    RelativePosition() {
    }

    /**
     * Must read in the order writeToParcel writes; swapping the two reads would misread both
     * fields.
     */
    private RelativePosition(Parcel source) {
        unitOfMeasureCode = source.readString();
        distance = source.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getDistance() {
        return distance;
    }

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitOfMeasureCode);
        dest.writeDouble(distance);
    }
}
