package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for this entity. createFromParcel and newArray delegate to the helper methods,
 * which call the protected Parcel constructor.
 */
final class SPGPrefInlegibleValSelectedInRes$1 implements Parcelable.Creator<SPGPrefInlegibleValSelectedInRes> {

                public SPGPrefInlegibleValSelectedInRes parseParcel(Parcel source) {

                    return new SPGPrefInlegibleValSelectedInRes(source);
                }

                public SPGPrefInlegibleValSelectedInRes[] newTypedArray(int size) {
                    return new SPGPrefInlegibleValSelectedInRes[size];
                }

                @Override
                public SPGPrefInlegibleValSelectedInRes createFromParcel(Parcel source) {
                    return parseParcel(source);
                }

                @Override
                public SPGPrefInlegibleValSelectedInRes[] newArray(int size) {
                    return newTypedArray(size);
                }
            }
