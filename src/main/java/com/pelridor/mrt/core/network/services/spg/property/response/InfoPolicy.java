package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;

/**
 * A policy of an SPG property (the fields of Country: code, name and description).
 */
public class InfoPolicy extends Country {

    public InfoPolicy() {
    }

    protected InfoPolicy(Parcel in) {
        super(in);
    }

    public static final Creator<InfoPolicy> CREATOR = new Creator<InfoPolicy>() {
        @Override
        public InfoPolicy createFromParcel(Parcel in) {
            return new InfoPolicy(in);
        }

        @Override
        public InfoPolicy[] newArray(int size) {
            return new InfoPolicy[size];
        }
    };

}
