/*
 * Builds the JSON body for a subscription update: a "subscriptions" array that always holds
 * exactly one SubscriptionObject, created in the constructor. Callers reach that entry through
 * getSubscriptionObject and set its fields. The type, method and brand strings are each wrapped as
 * a {"code": value} object.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionRequestBodyParams extends BaseModel {

    @SerializedName("subscriptions")
    private List<SubscriptionObject> subscriptions;


    public SubscriptionRequestBodyParams() {
        subscriptions = new ArrayList<>();
        subscriptions.add(new SubscriptionObject());
    }

    /**
     * Returns the entry added by the constructor, so every setter call on it edits the one object
     * that gets sent.
     */
    public SubscriptionObject getSubscriptionObject() {
        return subscriptions.get(0);
    }

    /**
     * A non-static inner class, so each instance needs an enclosing SubscriptionRequestBodyParams;
     * the constructor is the only place one is made.
     */
    public class SubscriptionObject extends BaseModel {

        @SerializedName("type")
        private SubscriptionElement type;

        @SerializedName("method")
        private SubscriptionElement method;

        /**
         * A primitive, so it is false unless setSubscribe(true) is called.
         */
        @SerializedName("subscribed")
        private boolean subscribed;

        @SerializedName("deviceId")
        private String deviceId;

        @SerializedName("guestServiceDeviceId")
        private String guestServiceDeviceId;

        @SerializedName("deviceInfo")
        private String deviceInfo;

        @SerializedName("brand")
        private SubscriptionElement brand;

        public void setType(String type) {
            this.type = new SubscriptionElement(type);
        }

        public void setMethod(String method) {
            this.method = new SubscriptionElement(method);
        }

        public void setBrand(String brand) {
            this.brand = new SubscriptionElement(brand);
        }

        public void setSubscribe(boolean subscribe) {
            this.subscribed = subscribe;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setGuestServiceDeviceId(String guestServiceDeviceId) {
            this.guestServiceDeviceId = guestServiceDeviceId;
        }


    }

    private class SubscriptionElement extends BaseModel {

        @SerializedName("code")
        private String code;

        public SubscriptionElement(String code) {
            this.code = code;
        }
    }
}
