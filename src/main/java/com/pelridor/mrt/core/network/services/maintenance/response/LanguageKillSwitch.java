/*
 * Gson model for one language's kill-switch entry: its code, kill flag and message, written to and
 * read from a Parcel in the same order.
 */
package com.pelridor.mrt.core.network.services.maintenance.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class LanguageKillSwitch extends BaseModel implements Parcelable {

    @SerializedName("LanguageCode")
    private String languageCode;

    /**
     * A primitive, so an entry with no KillValue key reads as false.
     */
    @SerializedName("KillValue")
    private boolean killValue;

    @SerializedName("Message")
    private String message;


    /**
     * Reads languageCode, killValue and message in the order writeToParcel writes them. The flag
     * is stored as a byte, and any non-zero value means true.
     */
    protected LanguageKillSwitch(Parcel in) {
        languageCode = in.readString();
        killValue = in.readByte() != 0;
        message = in.readString();
    }

    public static final Creator<LanguageKillSwitch> CREATOR = new Creator<LanguageKillSwitch>() {
        @Override
        public LanguageKillSwitch createFromParcel(Parcel in) {
            return new LanguageKillSwitch(in);
        }

        @Override
        public LanguageKillSwitch[] newArray(int size) {
            return new LanguageKillSwitch[size];
        }
    };

    public String getLanguageCode() {
        return languageCode;
    }

    public boolean getKillValue() {
        return killValue;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(languageCode);
        dest.writeByte((byte) (killValue ? 1 : 0));
        dest.writeString(message);
    }
}
