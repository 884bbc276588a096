/*
 * Carries a digital-key status as code, description and lookup strings that Gson maps from JSON,
 * and passes it between components as a Parcelable. Callers can build one from a code alone, which
 * leaves description and lookup null. The Parcel constructor restores all three strings in write
 * order.
 */
package com.pelridor.mrt.core.network.services.trips.response.item_stay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class DigitalKeyStatus extends BaseModel implements Parcelable {
    /**
     * Status code strings offered to callers; nothing in this class compares code against them.
     */
    public static final String KEY_STATUS_MOBILE_KEY_READY = "mobileKeyReady";
    public static final String KEY_STATUS_MOBILE_KEY_READY_NO_SKIP = "mobileKeyReadyNoSkip";
    public static final String KEY_STATUS_MOBILE_KEY_READY_REQUESTED = "requested";
    public static final String KEY_STATUS_NONE = "none";

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("lookup")
    private String lookup;

    /**
     * The null description and lookup are written as null strings and read back as null.
     */
    public DigitalKeyStatus(final String code) {
        this.code = code;
    }

    /**
     * This constructor is private, so a Parcel can only be turned back into an instance through
     * CREATOR.
     */
    private DigitalKeyStatus(final Parcel in) {
        this.code = in.readString();
        this.description = in.readString();
        this.lookup = in.readString();
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.code);
        dest.writeString(this.description);
        dest.writeString(this.lookup);
    }

    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getLookup() {
        return lookup;
    }

    public static final Parcelable.Creator<DigitalKeyStatus> CREATOR = new Parcelable.Creator<DigitalKeyStatus>() {
        public DigitalKeyStatus createFromParcel(final Parcel source) {
            return new DigitalKeyStatus(source);
        }

        public DigitalKeyStatus[] newArray(final int size) {
            return new DigitalKeyStatus[size];
        }
    };
}
