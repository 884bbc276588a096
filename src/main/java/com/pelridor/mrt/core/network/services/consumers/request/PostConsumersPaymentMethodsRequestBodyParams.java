/*
 * Models the payment-methods POST body as a list typed by the empty PostConsumersCreditCard base,
 * so that either card subclass can be added. PostConsumersPaymentMethodsBaseClass holds the shared
 * card fields. The two concrete cards differ only in how "preferred" is typed: a nullable Integer
 * or a primitive boolean.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardType;

import java.util.ArrayList;
import java.util.List;

public class PostConsumersPaymentMethodsRequestBodyParams extends BaseModel {

    @SerializedName("creditCards")
    private List<PostConsumersCreditCard> creditCards = new ArrayList<>();

    public PostConsumersPaymentMethodsRequestBodyParams() {
        super();
    }

    /**
     * Abstract, so a card must be sent as one of the two concrete subclasses; it holds the fields
     * both share.
     */
    public abstract static class PostConsumersPaymentMethodsBaseClass extends PostConsumersCreditCard {

        @SerializedName("id")
        private String id;

        @SerializedName("alias")
        private String alias;

        @SerializedName("purpose")
        private CreditCardType purpose;

        @SerializedName("number")
        private String number;

        @SerializedName("expiryDate")
        private String expiryDate;

        @SerializedName("type")
        private Type type;

        public PostConsumersPaymentMethodsBaseClass() {
            super();
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPurpose(CreditCardType purpose) {
            this.purpose = purpose;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }
    }

    /**
     * Here "preferred" is a nullable Integer, so it can be left unset, unlike the boolean in
     * PostConsumersPaymentMethodsCreditCard.
     */
    public static class PostConsumersPaymentMethodsPreviousCreditCard extends PostConsumersPaymentMethodsBaseClass {

        @SerializedName("preferred")
        private Integer preferred;

        public PostConsumersPaymentMethodsPreviousCreditCard() {
            super();
        }

        public void setPreferred(Integer preferred) {
            this.preferred = preferred;
        }
    }

    /**
     * Here "preferred" is a primitive boolean, so it is false unless set.
     */
    public static class PostConsumersPaymentMethodsCreditCard extends PostConsumersPaymentMethodsBaseClass {

        @SerializedName("preferred")
        private boolean preferred;

        public PostConsumersPaymentMethodsCreditCard() {
            super();
        }

        public boolean getPreferred() {
            return preferred;
        }

        public void setPreferred(boolean preferred) {
            this.preferred = preferred;
        }
    }

    /**
     * Declares no fields of its own; it serves as the common element type for the creditCards
     * list.
     */
    public static class PostConsumersCreditCard extends BaseModel {
        public PostConsumersCreditCard() {

        }
    }

    /**
     * Appends without any check, so the same card added twice appears twice in the body.
     */
    public void addCreditCard(PostConsumersCreditCard card) {
        creditCards.add(card);
    }
}
