/*
 * Wraps the list of PaymentMethod entries found under the JSON key paymentMethod, and parcels it
 * as a typed list whose elements are rebuilt through PaymentMethod.CREATOR.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethods extends BaseModel implements Parcelable {
    @SerializedName("paymentMethod")
    private List<PaymentMethod> paymentMethod = new ArrayList<>();

    protected PaymentMethods(Parcel in) {
        // createTypedArrayList builds a new list that replaces the initializer's empty one; if a
        // null list was written it returns null, so getPaymentMethod can return null after
        // unparcelling.
        paymentMethod = in.createTypedArrayList(PaymentMethod.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(paymentMethod);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PaymentMethods> CREATOR = new Parcelable.Creator<PaymentMethods>() {
        @Override
        public PaymentMethods createFromParcel(Parcel in) {
            return new PaymentMethods(in);
        }

        @Override
        public PaymentMethods[] newArray(int size) {
            return new PaymentMethods[size];
        }
    };

    public List<PaymentMethod> getPaymentMethod() {
        // Returns the stored list itself, so a caller's changes show up in later parcelling.
        return paymentMethod;
    }
}
