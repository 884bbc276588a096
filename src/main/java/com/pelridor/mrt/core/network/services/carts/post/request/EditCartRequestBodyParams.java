/*
 * Forms the JSON body for editing a cart entry, with Gson using the annotated key for each field.
 * Values are set through the nested Builder. The one public setter, setConsumerId, lets
 * EditCartRequest clear the consumer id just before sending.
 */
package com.pelridor.mrt.core.network.services.carts.post.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EditCartRequestBodyParams {

    @SerializedName("quantity")
    private Integer quantity;
    @SerializedName("addOns")
    private List<RoomPreference> addOns = new ArrayList<>();
    @SerializedName("productId")
    private String productId;
    @SerializedName("consumerId")
    private String consumerId;
    @SerializedName("lineItem")
    private Integer lineItem;

    public void setConsumerId(String consumerId){
        this.consumerId = consumerId;
    }

    public static class Builder {
        /**
         * The Builder fills a single instance that it creates up front.
         */
        public EditCartRequestBodyParams bodyParams = new EditCartRequestBodyParams();

        public Builder setQuantity(Integer quantity) {
            bodyParams.quantity = quantity;
            return this;
        }

        public Builder setAddOns(List<RoomPreference> addOns) {
            bodyParams.addOns = addOns;
            return this;
        }

        public Builder setProductId(String productId) {
            bodyParams.productId = productId;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            bodyParams.consumerId = consumerId;
            return this;
        }

        /**
         * This setter takes an int that is boxed into the field, so the Builder cannot set
         * lineItem back to null.
         */
        public Builder setLineItem(int lineItem) {
            bodyParams.lineItem = lineItem;
            return this;
        }

        /**
         * Returns the same instance on every call, so a setter called after build still changes a
         * body that was already handed out.
         */
        public EditCartRequestBodyParams build() {
            return bodyParams;
        }
    }
}
