/*
 * Top-level rates response. NetworkResponse supplies the common response fields, and this class
 * adds the ratesV2Response object. Parceling calls the parent first, so the parent's data comes
 * before ratesV2Response in the Parcel on both write and read.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class SPGRatesResponse extends NetworkResponse implements Parcelable {

    @SerializedName("ratesV2Response")
    private RatesV2Response ratesV2Response;

    /**
     * Gives Gson a no-argument constructor, separate from the Parcel path.
     */
    public SPGRatesResponse() {}

    private SPGRatesResponse(Parcel in) {
        // super(in) must run first because super.writeToParcel wrote the parent's fields before
        // ratesV2Response.
        super(in);
        ratesV2Response = in.readParcelable(RatesV2Response.class.getClassLoader());
    }

    public static final Creator<SPGRatesResponse> CREATOR = new Creator<SPGRatesResponse>() {
        @Override
        public SPGRatesResponse createFromParcel(Parcel in) {
            return new SPGRatesResponse(in);
        }

        @Override
        public SPGRatesResponse[] newArray(int size) {
            return new SPGRatesResponse[size];
        }
    };

    public RatesV2Response getRatesV2Response() {
        return ratesV2Response;
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data, matching the constructor's read after super(in).
        dest.writeParcelable(this.ratesV2Response, flags);
    }
}
