/*
 * Groups a property's check-in and check-out times with its lists of pet policies and info
 * policies; the times stay as raw strings. The parcel layout is two strings and then two typed
 * lists, pets before info. The private constructor reads them in that order, so it must stay in
 * step with writeToParcel.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Policies extends BaseModel implements Parcelable {
    /**
     * The JSON key is checkInTime with a capital I, while the field and its getter spell it
     * checkin.
     */
    @SerializedName("checkInTime")
    private String checkinTime;

    @SerializedName("checkOutTime")
    private String checkOutTime;

    @SerializedName("petPolicies")
    private List<PetPolicy> petPolicies = new ArrayList<>();

    @SerializedName("infoPolicies")
    private List<InfoPolicy> infoPolicies = new ArrayList<>();

    public String getCheckinTime() {
        return checkinTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public List<PetPolicy> getPetPolicies() {
        return petPolicies;
    }

    public List<InfoPolicy> getInfoPolicies() {
        return infoPolicies;
    }

    private Policies(Parcel in) {
        checkinTime = in.readString();
        checkOutTime = in.readString();
        // Each list is rebuilt through its element type's CREATOR; a list written as null comes
        // back as null, not as an empty list.
        petPolicies = in.createTypedArrayList(PetPolicy.CREATOR);
        infoPolicies = in.createTypedArrayList(InfoPolicy.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkinTime);
        dest.writeString(checkOutTime);
        // The list order here, pets and then info, must match the reads in the constructor.
        dest.writeTypedList(petPolicies);
        dest.writeTypedList(infoPolicies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Policies> CREATOR = new Creator<Policies>() {
        @Override
        public Policies createFromParcel(Parcel in) {
            return new Policies(in);
        }

        @Override
        public Policies[] newArray(int size) {
            return new Policies[size];
        }
    };
}
