/*
 * Parcelable model of the createBookingOutput part of a booking reply, carrying a response time, a
 * status, errors and a CRS number. Gson fills the fields from JSON, while the Parcel constructor
 * and writeToParcel move the same four fields through a Parcel. The two must read and write in the
 * same order.
 */
package com.pelridor.mrt.core.network.services.spg.booking.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class CreateBookingOutput extends BaseModel implements Parcelable {

    /**
     * Stored as a primitive int even though the accessors use Integer; a value missing from the
     * JSON leaves 0.
     */
    @SerializedName("responseTime")
    private int responseTime;
    @SerializedName("status")
    private Status status;
    @SerializedName("errors")
    private Errors errors;
    @SerializedName("crsNumber")
    private int crsNumber;

    /**
     * @return The responseTime
     */
    public Integer getResponseTime() {
        return responseTime;
    }

    /**
     * @param responseTime The responseTime
     */
    public void setResponseTime(Integer responseTime) {
        // Unboxing here means a null argument throws NullPointerException; setCrsNumber behaves
        // the same way.
        this.responseTime = responseTime;
    }

    /**
     * @return The status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * @return The errors
     */
    public Errors getErrors() {
        return errors;
    }

    /**
     * @param errors The errors
     */
    public void setErrors(Errors errors) {
        this.errors = errors;
    }

    /**
     * @return The crsNumber
     */
    public Integer getCrsNumber() {
        return crsNumber;
    }

    /**
     * @param crsNumber The crsNumber
     */
    public void setCrsNumber(Integer crsNumber) {
        this.crsNumber = crsNumber;
    }

    protected CreateBookingOutput(Parcel in) {
        // Fields are read as responseTime, status, errors, crsNumber, exactly as writeToParcel
        // writes them; changing one side alone misreads every later field.
        this.responseTime = in.readInt();
        // Each nested Parcelable is read with its own class loader so the parcel can recreate its
        // concrete type, and a null written by writeToParcel comes back as null.
        this.status = (Status) in.readParcelable(Status.class.getClassLoader());
        this.errors = (Errors) in.readParcelable(Errors.class.getClassLoader());
        this.crsNumber = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.responseTime);
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.errors, flags);
        dest.writeInt(this.crsNumber);
    }

    public static final Creator<CreateBookingOutput> CREATOR = new Creator<CreateBookingOutput>() {
        @Override
        public CreateBookingOutput createFromParcel(Parcel source) {
            return new CreateBookingOutput(source);
        }

        @Override
        public CreateBookingOutput[] newArray(int size) {
            return new CreateBookingOutput[size];
        }
    };
}
