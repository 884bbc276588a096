/*
 * Gson body for the service-request post, with the item list serialized under "apis". Builder
 * fills a single instance, and build returns that same instance.
 */
package com.pelridor.mrt.core.network.services.service_request.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.List;

public class ServiceRequestRequestBodyParams extends BaseModel {

    /**
     * Null until set; ServiceRequestRequest checks for null and empty before reading the first
     * item.
     */
    @SerializedName("apis")
    private List<ServiceRequestItems> mServiceRequestItems = null;

    public List<ServiceRequestItems> getServiceRequestItems() {
        return mServiceRequestItems;
    }

    public static class Builder {

        /**
         * build returns this same object each time, so a setter call after build also changes the
         * body that was already returned.
         */
        public ServiceRequestRequestBodyParams bodyParams = new ServiceRequestRequestBodyParams();

        public Builder setServiceRequestItems(List<ServiceRequestItems> apis) {
            bodyParams.mServiceRequestItems = apis;
            return this;
        }

        public ServiceRequestRequestBodyParams build() {
            return bodyParams;
        }
    }

}
