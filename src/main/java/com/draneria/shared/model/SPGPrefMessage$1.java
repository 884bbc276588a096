package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for messages. Both interface methods delegate to helpers that call the protected
 * Parcel constructor.
 */
final class SPGPrefMessage$1 implements Parcelable.Creator<SPGPrefMessage> {

                public SPGPrefMessage parseParcel(Parcel source) {

                    return new SPGPrefMessage(source);
                }

                public SPGPrefMessage[] newTypedArray(int size) {
                    return new SPGPrefMessage[size];
                }

                @Override
                public SPGPrefMessage createFromParcel(Parcel source) {
                    return parseParcel(source);
                }

                @Override
                public SPGPrefMessage[] newArray(int size) {
                    return newTypedArray(size);
                }

            }
