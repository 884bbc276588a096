/*
 * Carries the server's reply listing cancelled stays, with response time, status and errors. Gson
 * fills it from JSON, and it can travel between Android components as a Parcelable. The Parcel
 * constructor reads the four fields in the order writeToParcel writes them, and CREATOR rebuilds
 * instances for the platform.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.spg.common.Errors;
import com.pelridor.mrt.core.network.services.spg.common.Status;

public class CancelledStaysResponse extends BaseModel implements Parcelable {

    /**
     * This is a primitive int, so a reply without the key leaves 0 rather than null.
     */
    @SerializedName("responseTime")
    private int responseTime;
    @SerializedName("status")
    private Status status;
    @SerializedName("errors")
    private Errors errors;
    @SerializedName("cancelledStays")
    private CancelledStays cancelledStays;

    public CancelledStaysResponse(Parcel in) {
        // readInt matches the writeInt in writeToParcel. Using readValue here would misread the
        // stream, because writeInt stores no type tag.
        responseTime = in.readInt();
        status = in.readParcelable(Status.class.getClassLoader());
        errors = in.readParcelable(Errors.class.getClassLoader());
        // The nested CancelledStays parcels its own list. The result is null when a null was
        // written.
        cancelledStays = in.readParcelable(CancelledStays.class.getClassLoader());
    }

    public static final Creator<CancelledStaysResponse> CREATOR = new Creator<CancelledStaysResponse>() {
        @Override
        public CancelledStaysResponse createFromParcel(Parcel in) {
            return new CancelledStaysResponse(in);
        }

        @Override
        public CancelledStaysResponse[] newArray(int size) {
            return new CancelledStaysResponse[size];
        }
    };

    /**
     * @return The responseTime
     */
    public Integer getResponseTime() {
        // The int field is boxed on return, so this never returns null.
        return responseTime;
    }

    /**
     * @param responseTime The responseTime
     */
    public void setResponseTime(Integer responseTime) {
        // The argument is unboxed into an int field, so passing null throws NullPointerException.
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
     * @return The cancelledStays
     */
    public CancelledStays getCancelledStays() {
        return cancelledStays;
    }

    /**
     * @param cancelledStays The cancelledStays
     */
    public void setCancelledStays(CancelledStays cancelledStays) {
        this.cancelledStays = cancelledStays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor: int, status, errors, then cancelledStays.
        dest.writeInt(responseTime);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(errors, flags);
        dest.writeParcelable(cancelledStays, flags);
    }
}
