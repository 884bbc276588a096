package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;

/**
 * The state or province of an SPG property (the fields of Country: code, name and description).
 */
public class StateProvince extends Country {

    public StateProvince() {
    }

    protected StateProvince(Parcel in) {
        super(in);
    }

    public static final Creator<StateProvince> CREATOR = new Creator<StateProvince>() {
        @Override
        public StateProvince createFromParcel(Parcel in) {
            return new StateProvince(in);
        }

        @Override
        public StateProvince[] newArray(int size) {
            return new StateProvince[size];
        }
    };

}
