/*
 * Forms the JSON body for adding a product to a cart, with Gson using the annotated key for each
 * field. Values are filled through the nested Builder, which hands back its single instance from
 * build(). setConsumerId and getProductId are the only public members outside the Builder, and
 * PostCartsRequest uses them to clear the consumer id and to copy the product id.
 */
package com.pelridor.mrt.core.network.services.carts.post.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PostCartsRequestBodyParams extends BaseModel {

    @SerializedName("quantity")
    private Integer quantity;
    @SerializedName("addOns")
    private List<String> addOns = new ArrayList<>();
    @SerializedName("productId")
    private String productId;
    @SerializedName("consumerId")
    private String consumerId;
    @SerializedName("lineItem")
    private Integer lineItem;

    public void setConsumerId(String consumerId){
        this.consumerId = consumerId;
    }

    public String getProductId() {
        return productId;
    }

    public static class Builder {
        public PostCartsRequestBodyParams bodyParams = new PostCartsRequestBodyParams();

        public Builder setQuantity(Integer quantity) {
            bodyParams.quantity = quantity;
            return this;
        }

        /**
         * Copies each element into the existing list rather than replacing it, so repeated calls
         * add up. For example, setAddOns(["a"]) followed by setAddOns(["b"]) leaves ["a", "b"]. A
         * null argument throws a NullPointerException from the loop.
         */
        public Builder setAddOns(List<String> addOns) {
            for (String addOn: addOns) {
                bodyParams.addOns.add(addOn);
            }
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
         * Returns the same instance every time, so a setter called after build alters a body that
         * was already returned.
         */
        public PostCartsRequestBodyParams build() {
            return bodyParams;
        }

        /**
         * Takes an Integer, so unlike the edit body's setter this one can set lineItem to null.
         */
        public Builder setLineItem(Integer lineItem) {
            bodyParams.lineItem = lineItem;
            return this;
        }
    }
}
