package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The mobile check-in state of a reservation: its status, why check-in stops, and what it is eligible for. */
public class Mci implements Parcelable, Serializable {

    private String stopByFlag;
    private String stopByReasonCode;
    private String mciStatus;
    private List<String> eligibilityCodes = new ArrayList<String>();

    public Mci() {
    }

    protected Mci(Parcel in) {
        stopByFlag = in.readString();
        stopByReasonCode = in.readString();
        mciStatus = in.readString();
        in.readStringList(eligibilityCodes);
    }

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

    public static final Parcelable.Creator<Mci> CREATOR = new Parcelable.Creator<Mci>() {
        @Override
        public Mci createFromParcel(Parcel in) {
            return new Mci(in);
        }

        @Override
        public Mci[] newArray(int size) {
            return new Mci[size];
        }
    };
}
