package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for answers. createFromParcel and newArray delegate to the helper methods, which
 * call the protected Parcel constructor.
 */
final class SPGPrefPreferenceAnswer$1 implements Parcelable.Creator<SPGPrefPreferenceAnswer> {

                public SPGPrefPreferenceAnswer parseParcel(Parcel source) {

                    return new SPGPrefPreferenceAnswer(source);
                }

                public SPGPrefPreferenceAnswer[] newTypedArray(int size) {
                    return new SPGPrefPreferenceAnswer[size];
                }

                @Override
                public SPGPrefPreferenceAnswer createFromParcel(Parcel source) {
                    return parseParcel(source);
                }

                @Override
                public SPGPrefPreferenceAnswer[] newArray(int size) {
                    return newTypedArray(size);
                }

            }
