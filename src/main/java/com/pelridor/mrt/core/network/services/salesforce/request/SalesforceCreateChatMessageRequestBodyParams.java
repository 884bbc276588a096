package com.pelridor.mrt.core.network.services.salesforce.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * This is the body request params object for the Salesforce Create Chat Messages request
 */
public class SalesforceCreateChatMessageRequestBodyParams extends BaseModel {

    /**
     * Wraps the segment list under the JSON key "body".
     */
    @SerializedName("body")
    private SalesforceChatMessageSegments salesforceChatMessageSegments;


    /**
     * Created eagerly so the getter never returns null to the builder.
     */
    public SalesforceCreateChatMessageRequestBodyParams() {
        salesforceChatMessageSegments = new SalesforceChatMessageSegments();
    }

    public SalesforceChatMessageSegments getSalesforceChatMessageSegments() {
        return salesforceChatMessageSegments;
    }
}
