/*
 * Holds a property's policy values, filled by Gson from JSON and passed through Android Parcels:
 * check-in and check-out times, smoking and pet flags, a folio-availability day count and a list
 * of pet policy details. writeToParcel writes the base IncludeResponse data, then the fields in a
 * fixed order that the Parcel constructor mirrors exactly. That order differs from the declaration
 * order, with the pets description placed between the two flags. Booleans travel as one-byte
 * values and the nullable Integer goes through writeValue.
 */
package com.pelridor.mrt.core.network.services.properties.response.basic_information;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.properties.response.pets.PetsPolicyDetails;

import java.util.ArrayList;
import java.util.List;

public class PropertyPolicy extends IncludeResponse {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;

    @SerializedName("checkInTime")
    private String checkInTime;

    @SerializedName("checkOutTime")
    private String checkOutTime;

    /**
     * The JSON key is all lowercase while the field is camel case; the annotation bridges the two.
     */
    @SerializedName("smokefree")
    private boolean smokeFree;

    @SerializedName("daysFolioAvailableOnline")
    private Integer daysFolioAvailableOnline;

    @SerializedName("petsAllowed")
    private boolean petsAllowed;

    @SerializedName("petsPolicyDescription")
    private String petsPolicyDescription;

    @SerializedName("petsPolicyDetails")
    private List<PetsPolicyDetails> petsPolicyDetails = new ArrayList<>();

    /**
     * Lets code build an instance directly and fill it through the setters.
     */
    public PropertyPolicy() {

    }

    protected PropertyPolicy(Parcel in) {
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        this.checkInTime = in.readString();
        this.checkOutTime = in.readString();
        // readValue returns the Byte written by writeValue. Any non-zero byte maps to true, so a
        // written 1 reads back as true and a 0 as false.
        this.smokeFree = ((Byte) in.readValue(Byte.class.getClassLoader())).byteValue() != 0;
        this.petsPolicyDescription = in.readString();
        this.petsAllowed = ((Byte) in.readValue(Byte.class.getClassLoader())).byteValue() != 0;
        // Read as a boxed Integer, so a null written by writeValue comes back as null rather than
        // 0.
        this.daysFolioAvailableOnline = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(this.petsPolicyDetails, PetsPolicyDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<PropertyPolicy> CREATOR = new Parcelable.Creator<PropertyPolicy>() {
        @Override
        public PropertyPolicy createFromParcel(Parcel source) {
            return new PropertyPolicy(source);
        }

        @Override
        public PropertyPolicy[] newArray(int size) {
            return new PropertyPolicy[size];
        }
    };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        dest.writeString(this.checkInTime);
        dest.writeString(this.checkOutTime);
        dest.writeValue(Byte.valueOf((byte) (this.smokeFree ? 1 : 0)));
        dest.writeString(this.petsPolicyDescription);
        // The negated test still writes 1 for true and 0 for false. That is the same encoding as
        // smokeFree and what the reader's != 0 check expects.
        dest.writeValue(Byte.valueOf((byte) (!this.petsAllowed ? 0 : 1)));
        dest.writeValue(this.daysFolioAvailableOnline);
        dest.writeList(this.petsPolicyDetails);
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public boolean isSmokeFree() {
        return smokeFree;
    }

    public void setSmokeFree(boolean smokeFree) {
        this.smokeFree = smokeFree;
    }

    /**
     * Unboxes the Integer field, so callers need it set; a null value throws NullPointerException
     * here.
     */
    public int getDaysFolioAvailableOnline() {
        return daysFolioAvailableOnline;
    }

    public boolean getPetsAllowed() {
        return petsAllowed;
    }

    public void setPetsAllowed(boolean bol) {
        this.petsAllowed = bol;
    }

    public String getPetsPolicyDescription() {
        return petsPolicyDescription;
    }

    public void setPetsPolicyDescription(String petsPolicyDescription) {
        this.petsPolicyDescription = petsPolicyDescription;
    }

    public List<PetsPolicyDetails> getPetsPolicyDetails() {
        return petsPolicyDetails;
    }

    public void setPetsPolicyDetails(List<PetsPolicyDetails> petsPolicyDetails) {
        this.petsPolicyDetails = petsPolicyDetails;
    }

}
