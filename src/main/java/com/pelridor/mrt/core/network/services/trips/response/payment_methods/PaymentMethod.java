/*
 * Models one payment method on a trip: an id, an href, a type, a nullable flag for use as payment,
 * and a list of credit cards. It is bound from JSON through annotated fields and carried across
 * Parcels. The credit card list starts empty, so its getter returns a list even when the JSON
 * omits it, unless setCreditCards replaces the list with null. Reading from and writing to a
 * Parcel follow one fixed field order.
 */
package com.pelridor.mrt.core.network.services.trips.response.payment_methods;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethod extends BaseModel implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("type")
    private Type type;
    /**
     * This is a boxed Boolean, so a missing value stays null instead of becoming false.
     */
    @SerializedName("asPayment")
    private Boolean asPayment;
    @SerializedName("creditCards")
    private List<CreditCard> creditCards = new ArrayList<>();

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @return
     * The href
     */
    public String getHref() {
        return href;
    }

    /**
     *
     * @return
     * The type
     */
    public Type getType() {
        return type;
    }

    /**
     *
     * @return
     * The creditCards
     */
    public List<CreditCard> getCreditCardsResponse() {
        return creditCards;
    }

    /**
     *
     * @return
     * The asPayment
     */
    public Boolean getAsPayment() {
        return asPayment;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @param asPayment
     * The asPayment
     */
    public void setAsPayment(Boolean asPayment) {
        this.asPayment = asPayment;
    }

    /**
     *
     * @param type
     * The type
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     *
     * @param creditCards
     * The creditCards
     */
    public void setCreditCards(List<CreditCard> creditCards) {
        this.creditCards = creditCards;
    }



    /**
     * Leaves every field null except the empty card list.
     */
    public PaymentMethod(){

    }

    protected PaymentMethod(Parcel in) {
        id = in.readString();
        href = in.readString();
        type = in.readParcelable(Type.class.getClassLoader());
        // readValue pairs with writeValue, which tags the value, so a null flag comes back as
        // null.
        asPayment = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The field initializer runs before this body, so readList appends the cards into a fresh,
        // empty list.
        in.readList(creditCards, CreditCard.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(href);
        dest.writeParcelable(type, flags);
        dest.writeValue(asPayment);
        // The write order of id, href, type, asPayment and creditCards must match the read order
        // in the Parcel constructor.
        dest.writeList(creditCards);
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
