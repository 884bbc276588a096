/*
 * Result for one submitted item: a name, an HTTP-style status code and an optional body,
 * serialized by Gson under "name", "statusCode" and "body". The SPG conversion builds these with
 * the item id as the name and the adjusted status code. Parcel support writes the three fields in
 * a fixed order and reads them back in that order.
 */
package com.pelridor.mrt.core.network.services.service_request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class ServiceRequestResponseDetails extends BaseModel implements Parcelable {

    @SerializedName("name")
    private String name;

    /**
     * Boxed so that null can be represented; the SPG conversion always supplies a value,
     * defaulting to 201.
     */
    @SerializedName("statusCode")
    private Integer statusCode;

    @SerializedName("body")
    private ServiceRequestResponseBody serviceRequestResponseBody;

    // Constructor
    public ServiceRequestResponseDetails(String name, Integer statusCode, ServiceRequestResponseBody serviceRequestResponseBody) {
        // The only constructor besides the Parcel one, so code that creates details directly must
        // supply all three values.
        this.name = name;
        this.statusCode = statusCode;
        this.serviceRequestResponseBody = serviceRequestResponseBody;
    }

    // Parcel Support
    // --------------
    protected ServiceRequestResponseDetails(Parcel in) {
        this.name = in.readString();
        // readValue and writeValue keep a null status code intact, which readInt and writeInt
        // could not.
        this.statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        // Uses ServiceRequestResponseBody's CREATOR; a null body written by writeParcelable reads
        // back as null.
        this.serviceRequestResponseBody = in.readParcelable(ServiceRequestResponseBody.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeValue(this.statusCode);
        // Flags are passed through to the nested body, which ignores them in its own
        // writeToParcel.
        dest.writeParcelable(this.serviceRequestResponseBody, flags);
    }

    public static final Creator<ServiceRequestResponseDetails> CREATOR = new Creator<ServiceRequestResponseDetails>() {
        @Override
        public ServiceRequestResponseDetails createFromParcel(Parcel source) {
            return new ServiceRequestResponseDetails(source);
        }

        @Override
        public ServiceRequestResponseDetails[] newArray(int size) {
            return new ServiceRequestResponseDetails[size];
        }
    };

    // Getters
    // -------
    public String getName() {
        return name;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public ServiceRequestResponseBody getServiceRequestResponseBody() {
        return serviceRequestResponseBody;
    }
}
