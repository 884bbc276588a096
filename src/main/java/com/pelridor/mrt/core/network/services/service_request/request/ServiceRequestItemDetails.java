/*
 * Request body for one service-request item, serialized by Gson under the names customerName,
 * guestServiceId, comment, quantity and dueDate. Values are set only at construction and read
 * through getters.
 */
package com.pelridor.mrt.core.network.services.service_request.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class ServiceRequestItemDetails extends BaseModel {
    @SerializedName("customerName")
    private String customerName;

    @SerializedName("guestServiceId")
    private String guestServiceId;

    @SerializedName("comment")
    private String comment;

    @SerializedName("quantity")
    private Integer quantity;

    @SerializedName("dueDate")
    private String dueDate;

    /**
     * Sets only the customer name and service id; comment, quantity and due date stay null.
     */
    public ServiceRequestItemDetails(String customerName, String guestServiceId) {
        this.customerName = customerName;
        this.guestServiceId = guestServiceId;
    }

    /**
     * Adds a quantity, with no comment or due date.
     */
    public ServiceRequestItemDetails(String customerName, String guestServiceId, Integer quantity) {
        this.customerName = customerName;
        this.guestServiceId = guestServiceId;
        this.quantity = quantity;
    }

    /**
     * The boolean decides where the string goes: true stores it as the comment and false as the
     * due date. The other field stays null, and so does quantity.
     */
    public ServiceRequestItemDetails(String customerName, String guestServiceId, String cooment, boolean isComment) {
        this.customerName = customerName;
        this.guestServiceId = guestServiceId;
        if (isComment) {
            this.comment = cooment;
        } else {
            this.dueDate = cooment;
        }
    }

    /**
     * Sets every field at once; any of them may be null.
     */
    public ServiceRequestItemDetails(String customerName, String guestServiceId, String comment, String dueDate, Integer quantity) {
        this.customerName = customerName;
        this.guestServiceId = guestServiceId;
        this.comment = comment;
        this.dueDate = dueDate;
        this.quantity = quantity;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getGuestServiceId() {
        return guestServiceId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getComment() {
        return comment;
    }

    public String getDueDate() {
        return dueDate;
    }
}
