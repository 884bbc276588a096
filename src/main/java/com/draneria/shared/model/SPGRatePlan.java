/*
 * Holds one rate plan's code, name, description, market code and rate preference, built from JSON
 * or from a Parcel and written back to a Parcel. SPGRate carries one as a nested Parcelable.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGRatePlan implements Parcelable, Serializable {
    private String ratePlanCode;
    private String ratePlanName;
    private String ratePlanDescription;
    private String marketCode;
    private String ratePref;

    /**
     * Lists three of the five keys that the JSON constructor reads; marketCode and
     * ratePlanDescription are not in it.
     */
    public final static String[] jsonKeys = new String[]{"ratePlanCode", "ratePlanName", "ratePref"};

    public SPGRatePlan(JSONObject ratePlanJson) throws JSONException {
        // getString throws JSONException when ratePlanCode is absent, so a plan built from JSON
        // always has a code; optString returns the empty string for the other keys when they are
        // missing.
        setRatePlanCode(ratePlanJson.getString("ratePlanCode"));
        setRatePref(ratePlanJson.optString("ratePref"));
        setRatePlanName(ratePlanJson.optString("ratePlanName"));
        setMarketCode(ratePlanJson.optString("marketCode"));
        setRatePlanDescription(ratePlanJson.optString("ratePlanDescription"));
    }

    public String getRatePlanCode() {
        return ratePlanCode;
    }

    public void setRatePlanCode(String ratePlanCode) {
        this.ratePlanCode = ratePlanCode;
    }

    public String getRatePlanName() {
        return ratePlanName;
    }

    public void setRatePlanName(String ratePlanName) {
        this.ratePlanName = ratePlanName;
    }

    public String getRatePlanDescription() {
        return ratePlanDescription;
    }

    public void setRatePlanDescription(String ratePlanDescription) {
        this.ratePlanDescription = ratePlanDescription;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public int describeContents() {
        return 0;
    }

    public String getRatePref() {
        return ratePref;
    }

    public void setRatePref(String ratePref) {
        this.ratePref = ratePref;
    }

    /**
     * The order here (code, name, description, market code, rate preference) must match the reads
     * in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getRatePlanCode());
        dest.writeString(getRatePlanName());
        dest.writeString(getRatePlanDescription());
        dest.writeString(getMarketCode());
        dest.writeString(getRatePref());
    }

    private SPGRatePlan(Parcel in) {
        setRatePlanCode(in.readString());
        setRatePlanName(in.readString());
        setRatePlanDescription(in.readString());
        setMarketCode(in.readString());
        setRatePref(in.readString());
    }

    /**
     * Android looks up this static field to recreate plans, including when SPGRate reads its
     * nested rate plan.
     */
    public static final Parcelable.Creator<SPGRatePlan> CREATOR = new Parcelable.Creator<SPGRatePlan>() {
        public SPGRatePlan createFromParcel(Parcel in) {
            return new SPGRatePlan(in);
        }

        public SPGRatePlan[] newArray(int size) {
            return new SPGRatePlan[size];
        }
    };
}
