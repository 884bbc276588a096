package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for groups. Both interface methods delegate to helpers that call the protected
 * Parcel constructor.
 */
final class SPGPrefGroup$1 implements Parcelable.Creator<SPGPrefGroup> {

        public SPGPrefGroup parseParcel(Parcel source) {

            return new SPGPrefGroup(source);
        }

        public SPGPrefGroup[] newTypedArray(int size) {
            return new SPGPrefGroup[size];
        }

        @Override
        public SPGPrefGroup createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public SPGPrefGroup[] newArray(int size) {
            return newTypedArray(size);
        }
    }
