/*
 * Holds one payment method record returned by the gateway. Gson fills the id, href, type,
 * description and credit card list from the JSON keys named in the annotations. The object can
 * also be flattened into an Android Parcel and rebuilt from one. The parcel constructor reads the
 * parent's fields first and then this class's fields in the exact order writeToParcel writes them,
 * so the two methods must always change together.
 */
package com.pelridor.mrt.core.network.services.payment_methods.get.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.CreditCardsResponse;

import java.util.ArrayList;
import java.util.List;

public class GetPaymentMethodsByIdResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;


    @SerializedName("href")
    private String href;

    @SerializedName("type")
    private Type type;

    @SerializedName("description")
    private String description;

    @SerializedName("creditCards")
    private List<CreditCardsResponse> creditCards = new ArrayList<>();


    public GetPaymentMethodsByIdResponse() {
        super();
    }

    /**
     * Reads parent fields, then id, href, type, description and cards, mirroring writeToParcel;
     * any mismatch in order shifts every later value.
     */
    private GetPaymentMethodsByIdResponse(Parcel in) {
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        this.type = in.readParcelable(Type.class.getClassLoader());
        this.description = in.readString();
        in.readList(this.creditCards, CreditCardsResponse.class.getClassLoader());


    }

    @Override
    public int describeContents() {
        // The parent's result is discarded, so this class always reports 0 (no special contents
        // such as file descriptors).
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.id);
        parcel.writeString(this.href);
        parcel.writeParcelable(this.type, flags);
        parcel.writeString(this.description);
        parcel.writeList(this.creditCards);

    }

    /**
     * Android finds this factory by the field name CREATOR when it rebuilds an instance from a
     * Parcel.
     */
    public static final Parcelable.Creator<GetPaymentMethodsByIdResponse> CREATOR
            = new Parcelable.Creator<GetPaymentMethodsByIdResponse>() {
        public GetPaymentMethodsByIdResponse createFromParcel(Parcel in) {
            return new GetPaymentMethodsByIdResponse(in);
        }

        public GetPaymentMethodsByIdResponse[] newArray(int size) {
            return new GetPaymentMethodsByIdResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Type getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public List<CreditCardsResponse> getCreditCards() {
        return creditCards;
    }


}
