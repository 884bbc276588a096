/*
 * Holds one entry of a service-request response list: an id, a nullable numeric status code and a
 * body of messages, filled by Gson from the serialized names and movable between Android
 * components as a Parcelable. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, and any added field has to keep both sides in step.
 */
package com.pelridor.mrt.core.network.services.spg.service_request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class MPGValhallaServiceRequestDetails extends BaseModel implements Parcelable
{
    @SerializedName("id")
    private String                                      id;

    @SerializedName("statusCode")
    private Integer                                     statusCode;

    @SerializedName("body")
    private MPGValhallaServiceRequestResponseMessages   serviceRequestResponseBody;

    public MPGValhallaServiceRequestDetails(String id,
                                            Integer statusCode,
                                            MPGValhallaServiceRequestResponseMessages serviceRequestResponseBody)
    {
        this.id = id;
        this.statusCode = statusCode;
        this.serviceRequestResponseBody = serviceRequestResponseBody;
    }

    /**
     * Reads id, status code and body in write order; reordering either side shifts every later
     * value read from the parcel.
     */
    protected MPGValhallaServiceRequestDetails(Parcel in)
    {
        id = in.readString();
        // readValue pairs with writeValue so a null status code survives the round trip, which a
        // plain readInt could not carry.
        statusCode = (Integer)in.readValue(Integer.class.getClassLoader());
        // The nested body is rebuilt through its own CREATOR, looked up with that class's loader.
        serviceRequestResponseBody = in.readParcelable(MPGValhallaServiceRequestResponseMessages.class.getClassLoader());
    }

    public String getId()
    {
        return id;
    }

    public Integer getStatusCode()
    {
        return statusCode;
    }

    public MPGValhallaServiceRequestResponseMessages getServiceRequestResponseBody()
    {
        return serviceRequestResponseBody;
    }

    /**
     * Android finds this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<MPGValhallaServiceRequestDetails> CREATOR = new Creator<MPGValhallaServiceRequestDetails>()
    {
        @Override
        public MPGValhallaServiceRequestDetails createFromParcel(Parcel in)
        {
            return new MPGValhallaServiceRequestDetails(in);
        }

        @Override
        public MPGValhallaServiceRequestDetails[] newArray(int size)
        {
            return new MPGValhallaServiceRequestDetails[size];
        }
    };

    @Override
    public int describeContents()
    {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeValue(statusCode);
        dest.writeParcelable(serviceRequestResponseBody, flags);
    }
}
