/*
 * Carries the id returned when payment methods are created or updated. Gson fills it from the "id"
 * key, and the object can be written to and rebuilt from an Android Parcel. The parcel constructor
 * reads the parent's fields before the id, matching the order in writeToParcel.
 */
package com.pelridor.mrt.core.network.services.payment_methods.post.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class PostPaymentMethodsResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    /**
     * Both request classes' onFailure methods use this constructor, so a failure result has a null
     * id.
     */
    public PostPaymentMethodsResponse() {

    }

    private PostPaymentMethodsResponse(Parcel in) {
        super(in);
        this.id = in.readString();
    }

    @Override
    public int describeContents() {
        // The parent's value is ignored and 0 is always returned, meaning no special contents.
        super.describeContents();
        return 0;
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.id);
    }

    public static final Creator<PostPaymentMethodsResponse> CREATOR = new Creator<PostPaymentMethodsResponse>() {
        @Override
        public PostPaymentMethodsResponse createFromParcel(Parcel in) {
            return new PostPaymentMethodsResponse(in);
        }

        @Override
        public PostPaymentMethodsResponse[] newArray(int size) {
            return new PostPaymentMethodsResponse[size];
        }
    };
}
