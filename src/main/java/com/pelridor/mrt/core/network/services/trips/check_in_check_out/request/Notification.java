/*
 * Notification settings for the request body, made of a type and a list of delivery methods. Gson
 * serializes it, and it can pass between Android components as a Parcelable. The parcel holds the
 * delivery list first and the type as a JSON string second, and the Parcel constructor reads them
 * back in that order.
 */
package com.pelridor.mrt.core.network.services.trips.check_in_check_out.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.trips.DeliveryMethods;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardType;

import java.util.ArrayList;
import java.util.List;

public class Notification extends BaseModel implements Parcelable {

    @SerializedName("type")
    private CreditCardType mType;
    @SerializedName("deliveryMethods")
    private List<DeliveryMethods> mDeliveryMethods;


    /**
     * The read order must match writeToParcel, list first and then the type string, or the values
     * come back corrupted.
     */
    public Notification(Parcel in) {
        mDeliveryMethods = new ArrayList<>();
        in.readList(mDeliveryMethods, DeliveryMethods.class.getClassLoader());
        mType = fromJson(in.readString(), CreditCardType.class);
    }

    public Notification(CreditCardType type, List<DeliveryMethods> deliveryMethods) {
        this.mType = type;
        this.mDeliveryMethods = deliveryMethods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeList(mDeliveryMethods);
        // A null type is written as a null string.
        out.writeString(mType == null ? null : mType.toJson());
    }

    public CreditCardType getType() {
        return mType;
    }

    public List<DeliveryMethods> getDeliveryMethods() {
        return mDeliveryMethods;
    }

    /**
     * Parcelable CREATOR that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

}
