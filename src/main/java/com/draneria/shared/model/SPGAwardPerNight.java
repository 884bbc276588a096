/*
 * Holds one night of a points award (its date text, points and amount), parsed from JSON and
 * carried through a Parcel. The JSON constructor never throws: a parse error is logged, and the
 * object keeps whatever fields were set before it.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPGAwardPerNight implements Parcelable , Serializable{
    private static final Logger logger = LoggerFactory.getLogger(SPGAwardPerNight.class);
    private String date;
    private int points;
    private double amount;

    public static final Parcelable.Creator<SPGAwardPerNight> CREATOR = new Parcelable.Creator<SPGAwardPerNight>() {
        public SPGAwardPerNight createFromParcel(Parcel in) {
            return new SPGAwardPerNight(in);
        }

        public SPGAwardPerNight[] newArray(int size) {
            return new SPGAwardPerNight[size];
        }
    };
    public SPGAwardPerNight(JSONObject pernightObj) {
        try {
            parseFields(pernightObj);
        } catch (JSONException e) {
            // parseFields sets date, points and amount in that order, so if "points" fails to
            // parse, date is kept while points and amount stay 0.
            logger.error("JSON parse error while creating Awards perNight object");
        }
    }

    /**
     * Reads the string, the int and the double in the same order writeToParcel writes them.
     */
    public SPGAwardPerNight(Parcel parcel){
        this.date = parcel.readString();
        this.points=parcel.readInt();
        this.amount=parcel.readDouble();
    }

    /**
     * Each key is optional, and a missing one leaves its field at the Java default.
     */
    private void parseFields(JSONObject pernightObj) throws JSONException{
        if(pernightObj.has("date")) {
            setDate(pernightObj.getString("date"));
        }

        if(pernightObj.has("points")) {
            setPoints(pernightObj.getInt("points"));
        }

        if(pernightObj.has("amount")) {
            setAmount(pernightObj.getDouble("amount"));
        }
    }

    public String getDate() {
        return date;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPoints() {
        return points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeInt(points);
        dest.writeDouble(amount);
    }
}
