/*
 * Free-text descriptions of a fitness facility's free weights, cardio equipment, other equipment,
 * classes, services and guest privileges, as six strings. Gson fills them from JSON, and they
 * travel between components as a Parcelable.
 */
package com.pelridor.mrt.core.network.services.properties.response.fitness;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class FitnessDetails extends BaseModel implements Parcelable {
    @SerializedName("freeWeights")
    private String freeWeights;
    @SerializedName("cardioEquip")
    private String cardioEquip;
    @SerializedName("equipment")
    private String equipment;
    @SerializedName("classes")
    private String classes;
    @SerializedName("services")
    private String services;
    @SerializedName("guestPriv")
    private String guestPriv;

    /**
     * Reads the six strings in the order writeToParcel writes them. A null string written by
     * writeString comes back as null, so missing fields survive the round trip.
     */
    protected FitnessDetails(Parcel in) {
        freeWeights = in.readString();
        cardioEquip = in.readString();
        equipment = in.readString();
        classes = in.readString();
        services = in.readString();
        guestPriv = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(freeWeights);
        dest.writeString(cardioEquip);
        dest.writeString(equipment);
        dest.writeString(classes);
        dest.writeString(services);
        dest.writeString(guestPriv);
    }

    public static final Creator<FitnessDetails> CREATOR = new Creator<FitnessDetails>() {
        @Override
        public FitnessDetails createFromParcel(Parcel in) {
            return new FitnessDetails(in);
        }

        @Override
        public FitnessDetails[] newArray(int size) {
            return new FitnessDetails[size];
        }
    };

    public String getFreeWeights() {
        return freeWeights;
    }

    public String getCardioEquip() {
        return cardioEquip;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getClasses() {
        return classes;
    }

    public String getServices() {
        return services;
    }

    public String getGuestPriv() {
        return guestPriv;
    }
}
