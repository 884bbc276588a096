/*
 * Parcelable model with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so its parcel form is empty and an instance carries no data.
 */
package com.pelridor.mrt.core.network.services.spg.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.BaseModel;

public class Errors extends BaseModel implements Parcelable {

    /**
     * Protected, so code outside the package and subclasses gets instances through CREATOR.
     */
    protected Errors(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Errors> CREATOR = new Creator<Errors>() {
        @Override
        public Errors createFromParcel(Parcel in) {
            return new Errors(in);
        }

        @Override
        public Errors[] newArray(int size) {
            return new Errors[size];
        }
    };
}
