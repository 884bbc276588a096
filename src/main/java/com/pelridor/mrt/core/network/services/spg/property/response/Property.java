/*
 * Represents one hotel property: a hotel code plus seven nested sections (summary, messages,
 * payment methods, policies, room classes, overviews and attributes), each its own parcelable
 * model. writeToParcel writes the code and then each section with writeParcelable. That call
 * records the section's class name before its data, so a null section comes back as null. The
 * constructor reads the sections in the same order. Adding or reordering a field in only one of
 * the two methods would shift every later read.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Property extends BaseModel implements Parcelable {
    @SerializedName("hotelCode")
    private String hotelCode;

    @SerializedName("summary")
    private Summary summary;

    @SerializedName("messages")
    private Messages messages;

    @SerializedName("paymentMethods")
    private PaymentMethods paymentMethods;

    @SerializedName("policies")
    private Policies policies;

    @SerializedName("roomClasses")
    private RoomClasses roomClasses;

    @SerializedName("overviews")
    private Overviews overviews;

    @SerializedName("attributes")
    private Attributes attributes;

    public String getHotelCode() {
        return hotelCode;
    }

    public Summary getSummary() {
        return summary;
    }

    public Messages getMessages() {
        return messages;
    }

    public PaymentMethods getPaymentMethods() {
        return paymentMethods;
    }

    public Policies getPolicies() {
        return policies;
    }

    public RoomClasses getRoomClasses() {
        return roomClasses;
    }

    public Overviews getOverviews() {
        return overviews;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Each readParcelable is given the class loader of the expected type so that it can find that
     * type's CREATOR.
     */
    protected Property(Parcel in) {
        hotelCode = in.readString();
        summary = in.readParcelable(Summary.class.getClassLoader());
        messages = in.readParcelable(Messages.class.getClassLoader());
        paymentMethods = in.readParcelable(PaymentMethods.class.getClassLoader());
        policies = in.readParcelable(Policies.class.getClassLoader());
        roomClasses = in.readParcelable(RoomClasses.class.getClassLoader());
        overviews = in.readParcelable(Overviews.class.getClassLoader());
        attributes = in.readParcelable(Attributes.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout and must match the reads in the
        // constructor one for one.
        dest.writeString(hotelCode);
        dest.writeParcelable(summary, flags);
        dest.writeParcelable(messages, flags);
        dest.writeParcelable(paymentMethods, flags);
        dest.writeParcelable(policies, flags);
        dest.writeParcelable(roomClasses, flags);
        dest.writeParcelable(overviews, flags);
        dest.writeParcelable(attributes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };
}
