/*
 * Holds the stop-by and eligibility data of a reservation, which Gson maps from four JSON keys,
 * and copies it through an Android Parcel. writeToParcel emits the three strings and then the code
 * list. The Parcel constructor, invoked by CREATOR, reads them back in exactly that order, because
 * a Parcel has no field names and a mismatched order would assign values to the wrong fields.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Mci extends BaseModel implements Parcelable {

    @SerializedName("stopByFlag")
    private String stopByFlag;
    @SerializedName("stopByReasonCode")
    private String stopByReasonCode;
    @SerializedName("mciStatus")
    private String mciStatus;
    @SerializedName("eligibilityCodes")
    private List<String> eligibilityCodes = new ArrayList<>();

    protected Mci(Parcel in) {
        stopByFlag = in.readString();
        stopByReasonCode = in.readString();
        mciStatus = in.readString();
        // The field initializer runs before this constructor body, so readStringList fills the
        // empty list created there rather than a null reference.
        in.readStringList(eligibilityCodes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stopByFlag);
        dest.writeString(stopByReasonCode);
        dest.writeString(mciStatus);
        dest.writeStringList(eligibilityCodes);
    }

    public static final Creator<Mci> CREATOR = new Creator<Mci>() {
        @Override
        public Mci createFromParcel(Parcel in) {
            return new Mci(in);
        }

        @Override
        public Mci[] newArray(int size) {
            return new Mci[size];
        }
    };


    public String getStopByFlag() {
        return stopByFlag;
    }

    public void setStopByFlag(String stopByFlag) {
        this.stopByFlag = stopByFlag;
    }

    public String getStopByReasonCode() {
        return stopByReasonCode;
    }

    public void setStopByReasonCode(String stopByReasonCode) {
        this.stopByReasonCode = stopByReasonCode;
    }

    public String getMciStatus() {
        return mciStatus;
    }

    public void setMciStatus(String mciStatus) {
        this.mciStatus = mciStatus;
    }

    public List<String> getEligibilityCodes() {
        return eligibilityCodes;
    }

    /**
     * Stores the caller's list as is, so later changes the caller makes to it show up here and in
     * the next writeToParcel.
     */
    public void setEligibilityCodes(List<String> eligibilityCodes) {
        this.eligibilityCodes = eligibilityCodes;
    }

}
