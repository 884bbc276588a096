/*
 * Holds the result of adding payment methods: an id, an href, the credit cards returned and
 * related links, all parsed by Gson from the keys in each @SerializedName. For Android Parcels,
 * the NetworkResponse part is written first, then id, href, creditCards and links in that order.
 * The private constructor reads them back in the same order through CREATOR.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;

import java.util.ArrayList;
import java.util.List;

public class PostConsumersPaymentMethodsResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    /**
     * Starts empty, so a response without "creditCards" still yields a list, and readList has
     * somewhere to append.
     */
    @SerializedName("creditCards")
    private List<CreditCard> creditCards = new ArrayList<>();

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();


    public PostConsumersPaymentMethodsResponse() {
        // Required empty constructor
    }

    private PostConsumersPaymentMethodsResponse(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        // Both lists are filled by appending, creditCards before links, matching the two writeList
        // calls at the end of writeToParcel.
        in.readList(this.creditCards, CreditCard.class.getClassLoader());
        in.readList(this.links, InternalLink.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(href);
        // Each element is written with its type marker, so readList needs CreditCard's class
        // loader to rebuild it.
        dest.writeList(creditCards);
        dest.writeList(links);
    }

    public static final Parcelable.Creator<PostConsumersPaymentMethodsResponse> CREATOR = new Parcelable.Creator<PostConsumersPaymentMethodsResponse>() {
        @Override
        public PostConsumersPaymentMethodsResponse createFromParcel(Parcel source) {
            return new PostConsumersPaymentMethodsResponse(source);
        }

        @Override
        public PostConsumersPaymentMethodsResponse[] newArray(int size) {
            return new PostConsumersPaymentMethodsResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<CreditCard> getCreditCards() {
        return creditCards;
    }

    public List<InternalLink> getLinks() {
        // Returns the stored list itself, not a copy.
        return links;
    }
}
