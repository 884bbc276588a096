/*
 * Carries the server's reply to a cancel request: response time, status, errors and the new
 * cancellation number. Gson fills it from JSON, and it can travel between Android components as a
 * Parcelable. The Parcel constructor reads the four fields in the order writeToParcel writes them,
 * and CREATOR rebuilds instances for the platform.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.spg.common.Errors;
import com.pelridor.mrt.core.network.services.spg.common.Status;

public class CancelBookingOutput extends BaseModel implements Parcelable {

    /**
     * This is a boxed Integer, so a reply without the key keeps null instead of 0, unlike the int
     * field in CancelledStaysResponse.
     */
    @SerializedName("responseTime")
    private Integer responseTime;
    @SerializedName("status")
    private Status status;
    @SerializedName("errors")
    private Errors errors;
    @SerializedName("cancellationNumber")
    private String cancellationNumber;

    /**
     * The read order must mirror writeToParcel. Swapping any two lines here or there misassigns
     * every field after them.
     */
    public CancelBookingOutput(Parcel in) {
        // readValue restores the null that writeValue stored, which readInt could not.
        responseTime = (Integer) in.readValue(Integer.class.getClassLoader());
        // readParcelable returns null when a null status was written, so getStatus can return null
        // after a round trip.
        status = in.readParcelable(Status.class.getClassLoader());
        errors = in.readParcelable(Errors.class.getClassLoader());
        cancellationNumber = in.readString();
    }

    public static final Creator<CancelBookingOutput> CREATOR = new Creator<CancelBookingOutput>() {
        @Override
        public CancelBookingOutput createFromParcel(Parcel in) {
            return new CancelBookingOutput(in);
        }

        @Override
        public CancelBookingOutput[] newArray(int size) {
            return new CancelBookingOutput[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // responseTime is written with a type tag, so null is allowed here.
        dest.writeValue(responseTime);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(errors, flags);
        dest.writeString(cancellationNumber);
    }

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

    public Errors getErrors() {
        return errors;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

    /**
     * @return The cancellationNumber
     */
    public String getCancellationNumber() {
        return cancellationNumber;
    }

    /**
     * @param cancellationNumber The cancellationNumber
     */
    public void setCancellationNumber(String cancellationNumber) {
        this.cancellationNumber = cancellationNumber;
    }

}
