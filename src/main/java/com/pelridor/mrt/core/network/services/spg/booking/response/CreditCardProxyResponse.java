/*
 * Network response holding one string that Gson reads from the JSON key cc, with Parcelable
 * support that adds this string after the NetworkResponse fields.
 */
package com.pelridor.mrt.core.network.services.spg.booking.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class CreditCardProxyResponse extends NetworkResponse implements Parcelable {

    @SerializedName("cc")
    private String creditCardNumber;

    /**
     * Public no-argument constructor, so instances can be made without a parcel.
     */
    public CreditCardProxyResponse() {
    }

    private CreditCardProxyResponse(Parcel p_parcel) {
        // Base fields are read first and then the string, mirroring writeToParcel; the two orders
        // must match.
        super(p_parcel);
        creditCardNumber = p_parcel.readString();
    }

    @Override
    public int describeContents() {
        // The superclass result is discarded, and this always reports 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(creditCardNumber);
    }

    /**
     * @return The creditCardNumber
     */
    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    /**
     * @param creditCardNumber The cc
     */
    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public static final Creator<CreditCardProxyResponse> CREATOR = new Creator<CreditCardProxyResponse>() {
        public CreditCardProxyResponse createFromParcel(Parcel parcel) {
            return new CreditCardProxyResponse(parcel);
        }

        public CreditCardProxyResponse[] newArray(int size) {
            return new CreditCardProxyResponse[size];
        }
    };
}
