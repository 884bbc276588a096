/*
 * Top-level response of the lowest-price quote call, adding the property search result to what
 * NetworkResponse holds. Parceling writes the parent's state first and this class's field after
 * it.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class SPGLowestPriceQuoteResponse extends NetworkResponse implements Parcelable {

    @SerializedName("propertySearchResponse")
    private PropertySearchResponse propertySearchResponse;

    /**
     * Leaves propertySearchResponse null; this class has no setter, so only deserialization fills
     * it.
     */
    public SPGLowestPriceQuoteResponse() {}

    private SPGLowestPriceQuoteResponse(Parcel in) {
        // super(in) must run first because writeToParcel writes the parent's data before the
        // nested response; changing the order on either side misaligns every read.
        super(in);
        propertySearchResponse = in.readParcelable(PropertySearchResponse.class.getClassLoader());
    }

    public static final Creator<SPGLowestPriceQuoteResponse> CREATOR = new Creator<SPGLowestPriceQuoteResponse>() {
        @Override
        public SPGLowestPriceQuoteResponse createFromParcel(Parcel in) {
            return new SPGLowestPriceQuoteResponse(in);
        }

        @Override
        public SPGLowestPriceQuoteResponse[] newArray(int size) {
            return new SPGLowestPriceQuoteResponse[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(propertySearchResponse, flags);
    }

    public PropertySearchResponse getPropertySearchResponse() {
        return propertySearchResponse;
    }
}
