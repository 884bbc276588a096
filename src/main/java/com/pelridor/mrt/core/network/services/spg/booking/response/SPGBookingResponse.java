/*
 * Reply model for a booking call: the NetworkResponse fields plus one CreateBookingOutput under
 * the JSON key createBookingOutput. SPGBookingRequest names it as its response class and builds an
 * empty one with the public constructor when the call fails.
 */
package com.pelridor.mrt.core.network.services.spg.booking.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class SPGBookingResponse extends NetworkResponse implements Parcelable {

    @SerializedName("createBookingOutput")
    private CreateBookingOutput createBookingOutput;

    public SPGBookingResponse() {}

    private SPGBookingResponse(Parcel in) {
        // Base fields are read first and the nested output last, the same order writeToParcel
        // uses.
        super(in);
        // Uses CreateBookingOutput's class loader so its CREATOR can be found, and a null written
        // out reads back as null.
        createBookingOutput = in.readParcelable(CreateBookingOutput.class.getClassLoader());
    }

    /**
     * @return The createBookingOutput
     */
    public CreateBookingOutput getCreateBookingOutput() {
        return createBookingOutput;
    }

    /**
     * @param createBookingOutput The createBookingOutput
     */
    public void setCreateBookingOutput(CreateBookingOutput createBookingOutput) {
        this.createBookingOutput = createBookingOutput;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(createBookingOutput, flags);
    }

    @Override
    public int describeContents() {
        // The superclass value is dropped, and 0 is always returned.
        super.describeContents();
        return 0;
    }

    public static final Creator<SPGBookingResponse> CREATOR = new Creator<SPGBookingResponse>() {
        public SPGBookingResponse createFromParcel(Parcel parcel) {
            return new SPGBookingResponse(parcel);
        }

        public SPGBookingResponse[] newArray(int size) {
            return new SPGBookingResponse[size];
        }
    };
}
