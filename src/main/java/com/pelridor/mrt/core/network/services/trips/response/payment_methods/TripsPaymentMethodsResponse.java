/*
 * Wraps a trip's payment methods response: an id, an href, a list of PaymentMethod entries and a
 * list of internal links, extending IncludeResponse and bound from JSON. Both lists start empty.
 * When parcelled, the superclass writes its part first, and the Parcel constructor reads that part
 * back first through super(in). The local fields then follow in the same order on both sides.
 */
package com.pelridor.mrt.core.network.services.trips.response.payment_methods;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class TripsPaymentMethodsResponse extends IncludeResponse implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("paymentMethods")
    private List<PaymentMethod> paymentMethodsResponse = new ArrayList<>();

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<PaymentMethod> getPaymentMethodsResponse() {
        return paymentMethodsResponse;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    public void setPaymentMethodsResponse(List<PaymentMethod> paymentMethodsResponse) {
        this.paymentMethodsResponse = paymentMethodsResponse;
    }

    public TripsPaymentMethodsResponse() {
    }

    protected TripsPaymentMethodsResponse(Parcel in) {
        // This call must stay first, because super.writeToParcel runs before the local writes and
        // so the superclass data sits at the front of the Parcel.
        super(in);
        id = in.readString();
        href = in.readString();
        // Both readList calls append into the lists created by the field initializers, in the
        // order the lists were written.
        in.readList(paymentMethodsResponse, PaymentMethod.class.getClassLoader());
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // The superclass result is discarded, and this class always reports 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(paymentMethodsResponse);
        dest.writeList(links);
    }

    public static final Creator<TripsPaymentMethodsResponse> CREATOR = new Creator<TripsPaymentMethodsResponse>() {
        @Override
        public TripsPaymentMethodsResponse createFromParcel(Parcel in) {
            return new TripsPaymentMethodsResponse(in);
        }

        @Override
        public TripsPaymentMethodsResponse[] newArray(int size) {
            return new TripsPaymentMethodsResponse[size];
        }
    };
}
