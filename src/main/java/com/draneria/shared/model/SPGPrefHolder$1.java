package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for holders. Going through the Parcel constructor also rebuilds the message map
 * and the item index.
 */
final class SPGPrefHolder$1 implements Parcelable.Creator<SPGPrefHolder> {

                public SPGPrefHolder parseParcel(Parcel source) {

                    return new SPGPrefHolder(source);
                }

                public SPGPrefHolder[] newTypedArray(int size) {
                    return new SPGPrefHolder[size];
                }

                @Override
                public SPGPrefHolder createFromParcel(Parcel source) {
                    return parseParcel(source);
                }

                @Override
                public SPGPrefHolder[] newArray(int size) {
                    return newTypedArray(size);
                }

            }
