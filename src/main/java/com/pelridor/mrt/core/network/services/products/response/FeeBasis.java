package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import com.pelridor.mrt.core.network.services.common.models.trips.Code;

/**
 * How a fee is counted: its code and description (the fields of a coded value).
 */
public class FeeBasis extends Code {

    public FeeBasis() {
    }

    protected FeeBasis(Parcel in) {
        super(in);
    }

    public static final Creator<FeeBasis> CREATOR = new Creator<FeeBasis>() {
        @Override
        public FeeBasis createFromParcel(Parcel in) {
            return new FeeBasis(in);
        }

        @Override
        public FeeBasis[] newArray(int size) {
            return new FeeBasis[size];
        }
    };

}
