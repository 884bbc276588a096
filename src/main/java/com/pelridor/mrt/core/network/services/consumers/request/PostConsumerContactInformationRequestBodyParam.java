/*
 * Holds a contact-information body of phone, email and address lists plus a notes string,
 * serialized to JSON through @SerializedName keys and also Parcelable. The nested Builder sets
 * fields on one instance and returns it from build. writeToParcel and the private Parcel
 * constructor, reached through CREATOR, must handle the four fields in the same order, or a
 * parcelled object comes back with its fields misread.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.services.common.models.Phone;
import com.pelridor.mrt.core.network.services.consumers.common.models.contact_information.Addresses;

import java.util.ArrayList;
import java.util.List;

public class PostConsumerContactInformationRequestBodyParam extends BaseModel implements Parcelable {

    @SerializedName("phones")
    private List<Phone> phones = new ArrayList<>();
    @SerializedName("emails")
    private List<Email> emails = new ArrayList<>();
    @SerializedName("addresses")
    private List<Addresses> addresses = new ArrayList<>();
    @SerializedName("contactPreferenceNotes")
    private String contactPreferenceNotes;

    /**
     * Leaves all three lists empty and contactPreferenceNotes null, which is the state Builder
     * starts from.
     */
    public PostConsumerContactInformationRequestBodyParam() {}

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is phones, emails, addresses, then notes, and the Parcel constructor must read
        // in exactly this order.
        dest.writeList(phones);
        dest.writeList(emails);
        dest.writeList(addresses);
        dest.writeString(contactPreferenceNotes);
    }

    //********************************************* Builder ********************************************************************

    public static class Builder {

        private PostConsumerContactInformationRequestBodyParam mBodyParam;

        public Builder() {
            mBodyParam = new PostConsumerContactInformationRequestBodyParam();
        }

        public Builder setPhone(List<Phone> phones) {
            // Each list setter stores the caller's list without copying it; passing null replaces
            // the default empty list with null.
            mBodyParam.phones = phones;
            return this;
        }

        public Builder setEmail(List<Email> emails) {
            mBodyParam.emails = emails;
            return this;
        }

        public Builder setAddress(List<Addresses> addresses) {
            mBodyParam.addresses = addresses;
            return this;
        }

        public Builder setContactPreferenceNotes(final String contactPreferenceNotes) {
            mBodyParam.contactPreferenceNotes = contactPreferenceNotes;
            return this;
        }

        /**
         * Returns the same instance on each call, so setters called after build change the object
         * already returned.
         */
        public PostConsumerContactInformationRequestBodyParam build() {
            return mBodyParam;
        }
    }

    //********************************************* Parcelable ********************************************************************

    public static final Creator<PostConsumerContactInformationRequestBodyParam> CREATOR = new Creator<PostConsumerContactInformationRequestBodyParam>() {
        @Override
        public PostConsumerContactInformationRequestBodyParam createFromParcel(Parcel in) {
            return new PostConsumerContactInformationRequestBodyParam(in);
        }

        @Override
        public PostConsumerContactInformationRequestBodyParam[] newArray(int size) {
            return new PostConsumerContactInformationRequestBodyParam[size];
        }
    };

    private PostConsumerContactInformationRequestBodyParam(Parcel in) {
        // readList appends into the lists created by the field initializers, which run before this
        // constructor body, so each list starts empty here.
        in.readList(phones, com.pelridor.mrt.core.network.common.models.Phone.class.getClassLoader());
        in.readList(emails, Email.class.getClassLoader());
        in.readList(addresses, Addresses.class.getClassLoader());
        this.contactPreferenceNotes = in.readString();
    }
}
