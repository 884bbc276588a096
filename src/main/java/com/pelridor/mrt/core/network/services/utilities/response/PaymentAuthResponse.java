/*
 * Carries the result of a payment authorization call: Gson fills creditCardAuthorizationStatus
 * from the JSON key of the same name. The class is Parcelable, so it can be passed between Android
 * components. The constructor that reads a Parcel and writeToParcel must handle the base fields
 * first and then the status, in the same order.
 */
package com.pelridor.mrt.core.network.services.utilities.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardAuthStatus;

/**
 * Response object for a Payment Auth network call
 */
public class PaymentAuthResponse extends NetworkResponse implements Parcelable {

    /**
     * Status text values offered to callers; this class does not compare against them itself.
     */
    public static final String CARD_AUTHORIZATION_APPROVED = "Approved";
    public static final String CARD_AUTHORIZATION_PROCEED = "Proceed";
    public static final String CARD_AUTHORIZATION_INVALID = "Invalid";

    /**
     * This field stays null when the JSON has no such key, and on the request's failure path.
     */
    @SerializedName("creditCardAuthorizationStatus")
    private CreditCardAuthStatus creditCardAuthorizationStatus;

    public PaymentAuthResponse() {
    }

    private PaymentAuthResponse(Parcel in) {
        super(in);

        // The status is read after the base fields, mirroring writeToParcel. Changing the order of
        // either one breaks the other.
        creditCardAuthorizationStatus  = in.readParcelable(CreditCardAuthStatus.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(creditCardAuthorizationStatus, flags);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PaymentAuthResponse> CREATOR = new Parcelable.Creator<PaymentAuthResponse>() {
        public PaymentAuthResponse createFromParcel(Parcel in) {
            return new PaymentAuthResponse(in);
        }

        public PaymentAuthResponse[] newArray(int size) {
            return new PaymentAuthResponse[size];
        }
    };

    public CreditCardAuthStatus getCreditCardAuthorizationStatus() {
        return creditCardAuthorizationStatus;
    }
}
