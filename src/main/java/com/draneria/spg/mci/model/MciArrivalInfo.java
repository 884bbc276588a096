/*
 * Holds one arrival-time option parsed from a JSON object and passes it between components as a
 * Parcelable. Both constructors fill the same four fields, and writeToParcel writes them in
 * exactly the order the Parcel constructor reads them: the time string first, then three booleans
 * as bytes.
 */
package com.draneria.spg.mci.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MciArrivalInfo implements Parcelable {
    private String arrivalTime;
    private boolean earlyCheckIn;
    private boolean nextDay;
    private boolean selected;

    protected MciArrivalInfo(Parcel in) {
        // Must read in the same order writeToParcel writes, or fields would shift into each other.
        arrivalTime = in.readString();
        earlyCheckIn = in.readByte() != 0;
        nextDay = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    /**
     * The opt getters give an empty string or false for a missing key, so an incomplete object
     * still builds.
     */
    public MciArrivalInfo(JSONObject jsonObject) throws JSONException {
        arrivalTime = jsonObject.optString("arrivalTime");
        earlyCheckIn = jsonObject.optBoolean("earlyCheckInInd");
        nextDay = jsonObject.optBoolean("nextDayInd");
        selected = jsonObject.optBoolean("selectedInd");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(arrivalTime);
        // Each boolean is stored as one byte, 1 or 0, and read back as true when non-zero.
        dest.writeByte((byte) (earlyCheckIn ? 1 : 0));
        dest.writeByte((byte) (nextDay ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<MciArrivalInfo> CREATOR = new Creator<MciArrivalInfo>() {
        @Override
        public MciArrivalInfo createFromParcel(Parcel in) {
            return new MciArrivalInfo(in);
        }

        @Override
        public MciArrivalInfo[] newArray(int size) {
            return new MciArrivalInfo[size];
        }
    };

    public String getArrivalTime() {
        return arrivalTime;
    }

    public boolean getSelected() {
        return selected;
    }
}
