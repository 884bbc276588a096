/*
 * Wraps a list of PointOfInterest objects so the whole list can be passed as a single Parcelable.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PointsOfInterest implements Parcelable {
    private List<PointOfInterest> pointOfInterest;

    PointsOfInterest(){

    }

    private PointsOfInterest(Parcel source) {
        // A null list written by writeTypedList is read back here as null; getPointOfInterest then
        // replaces it with an empty list.
        pointOfInterest = source.createTypedArrayList(PointOfInterest.CREATOR);
    }


    public List<PointOfInterest> getPointOfInterest() {
        // Created on first access, so callers always get a non-null list they can add to directly.
        if(pointOfInterest == null){
            pointOfInterest = new ArrayList<>();
        }
        return pointOfInterest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pointOfInterest);
    }

    public static final Parcelable.Creator<PointsOfInterest> CREATOR = new Parcelable.Creator<PointsOfInterest>() {
        public PointsOfInterest createFromParcel(Parcel source) {
            return new PointsOfInterest(source);
        }

        public PointsOfInterest[] newArray(int size) {
            return new PointsOfInterest[size];
        }

    };
}
