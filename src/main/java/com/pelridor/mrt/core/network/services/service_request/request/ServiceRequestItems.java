/*
 * One entry of a service-request batch, made of an HTTP method, a name, an href and a body of item
 * details, serialized by Gson and read back through getters.
 */
package com.pelridor.mrt.core.network.services.service_request.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class ServiceRequestItems extends BaseModel {
    @SerializedName("method")
    private String method;

    @SerializedName("name")
    private String name;

    @SerializedName("href")
    private String href;

    /**
     * The Java field name differs from the JSON key, and the annotation maps it to "body".
     */
    @SerializedName("body")
    private ServiceRequestItemDetails mServiceRequestItemDetails;

    public ServiceRequestItems(String method, String name, String href, ServiceRequestItemDetails mServiceRequestItemDetails) {
        this.method = method;
        this.name = name;
        this.href = href;
        this.mServiceRequestItemDetails = mServiceRequestItemDetails;
    }

    public String getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

    public String getHref() {
        return href;
    }

    public ServiceRequestItemDetails getServiceRequestItemDetails() {
        return mServiceRequestItemDetails;
    }
}
