/*
 * Holds one trip service request. Gson maps JSON keys onto the fields through @SerializedName, and
 * the Parcelable side lets the object be written into and rebuilt from an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same twelve-field order, since a Parcel
 * carries values by position only. The nested service and status objects travel as their own
 * Parcelables. Getters and setters give plain field access with no validation.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsService;

public class TripsServiceRequests extends BaseModel implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("destination")
    private String destination;

    @SerializedName("issueDate")
    private String issueDate;

    @SerializedName("dueDate")
    private String dueDate;

    /**
     * Boxed Integer, so setMaxWaitTime can store null. The 0 initializer holds for the no-arg
     * constructor, and for Gson when the JSON omits the key, because Gson uses that constructor.
     */
    @SerializedName("maxWaitTime")
    private Integer maxWaitTime = 0;

    @SerializedName("quantity")
    private Integer quantity = 0;

    @SerializedName("customerName")
    private String customerName;

    @SerializedName("comment")
    private String comment;

    @SerializedName("service")
    private TripsService service;

    @SerializedName("status")
    private Type status;

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("statusCode")
    private String statusCode;

    public TripsServiceRequests() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving one field here
     * without the same change there shifts every later value.
     */
    protected TripsServiceRequests(Parcel in) {
        id = in.readString();
        destination = in.readString();
        issueDate = in.readString();
        dueDate = in.readString();
        // readValue pairs with writeValue, which tags the value's type and so can carry a null
        // Integer, which readInt could not.
        maxWaitTime = (Integer) in.readValue(Integer.class.getClassLoader());
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        customerName = in.readString();
        comment = in.readString();
        // The class loader lets the Parcel find TripsService's CREATOR; a null service written by
        // writeParcelable reads back as null.
        service = in.readParcelable(TripsService.class.getClassLoader());
        status = in.readParcelable(Type.class.getClassLoader());
        itemId = in.readString();
        statusCode = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<TripsServiceRequests> CREATOR = new Creator<TripsServiceRequests>() {
        @Override
        public TripsServiceRequests createFromParcel(Parcel in) {
            return new TripsServiceRequests(in);
        }

        @Override
        public TripsServiceRequests[] newArray(int size) {
            return new TripsServiceRequests[size];
        }
    };

    /**
     * flags is passed on to the nested Parcelables so they see the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(destination);
        dest.writeString(issueDate);
        dest.writeString(dueDate);
        dest.writeValue(maxWaitTime);
        dest.writeValue(quantity);
        dest.writeString(customerName);
        dest.writeString(comment);
        dest.writeParcelable(service, flags);
        dest.writeParcelable(status, flags);
        dest.writeString(itemId);
        dest.writeString(statusCode);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getDestination() {
        return destination;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public Integer getMaxWaitTime() {
        return maxWaitTime;
    }

    public Integer getQuantity() {
        return quantity;
    }


    public String getCustomerName() {
        return customerName;
    }

    public String getComment() {
        return comment;
    }

    public TripsService getService() {
        return service;
    }

    public Type getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setStatus(Type status) {
        this.status = status;
    }

    public void setService(TripsService service) {
        this.service = service;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setMaxWaitTime(Integer maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
