package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for multi-choice questions. Going through the Parcel constructor also relinks
 * each answer item to its question.
 */
final class SPGPrefMultiChoice$1 implements Parcelable.Creator<SPGPrefMultiChoice> {

                public SPGPrefMultiChoice parseParcel(Parcel source) {

                    return new SPGPrefMultiChoice(source);
                }

                public SPGPrefMultiChoice[] newTypedArray(int size) {
                    return new SPGPrefMultiChoice[size];
                }

                @Override
                public SPGPrefMultiChoice createFromParcel(Parcel source) {
                    return parseParcel(source);
                }

                @Override
                public SPGPrefMultiChoice[] newArray(int size) {
                    return newTypedArray(size);
                }

            }
