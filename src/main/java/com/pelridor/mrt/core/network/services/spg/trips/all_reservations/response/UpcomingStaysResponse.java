/*
 * Body of the upcoming-stays reply: Gson fills a response time, status, errors and the
 * UpcomingStays list from their JSON keys, and the whole object is flattened into an Android
 * Parcel. writeToParcel writes the four fields in a fixed order, and the Parcel constructor, used
 * by CREATOR, reads them in the same order. The nested Status, Errors and UpcomingStays objects
 * each write and read their own parts through writeParcelable and readParcelable.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.spg.common.Errors;
import com.pelridor.mrt.core.network.services.spg.common.Status;

/**
 * The type Upcoming stays response.
 */
public class UpcomingStaysResponse extends BaseModel implements Parcelable {

    /**
     * Boxed Integer, so a reply without "responseTime" leaves it null rather than 0.
     */
    @SerializedName("responseTime")
    private Integer responseTime;
    @SerializedName("status")
    private Status status;
    @SerializedName("errors")
    private Errors errors;
    @SerializedName("upcomingStays")
    private UpcomingStays upcomingStays;


    /**
     * Instantiates a new Upcoming stays response.
     *
     * @param in the parcel to read from
     */
    public UpcomingStaysResponse(Parcel in) {
        // readValue is paired with writeValue because they encode null, which readInt and writeInt
        // cannot; the result is cast back to Integer.
        responseTime = (Integer) in.readValue(Integer.class.getClassLoader());
        status = in.readParcelable(Status.class.getClassLoader());
        errors = in.readParcelable(Errors.class.getClassLoader());
        upcomingStays = in.readParcelable(UpcomingStays.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: response time, status, errors,
        // then upcoming stays.
        dest.writeValue(responseTime);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(errors, flags);
        dest.writeParcelable(upcomingStays, flags);
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<UpcomingStaysResponse> CREATOR = new Creator<UpcomingStaysResponse>() {
        @Override
        public UpcomingStaysResponse createFromParcel(Parcel in) {
            return new UpcomingStaysResponse(in);
        }

        @Override
        public UpcomingStaysResponse[] newArray(int size) {
            return new UpcomingStaysResponse[size];
        }
    };


    public Integer getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(Integer responseTime) {
        this.responseTime = responseTime;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Errors getErrors() {
        return errors;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

    public UpcomingStays getUpcomingStays() {
        return upcomingStays;
    }

    public void setUpcomingStays(UpcomingStays upcomingStays) {
        this.upcomingStays = upcomingStays;
    }

}
