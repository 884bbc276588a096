/*
 * Carries one transportation option of a property, with its type, name, distance, description,
 * link and contact address, filled by Gson from the JSON keys in its annotations and copied as a
 * Parcel. The Parcel order puts description and url before the contact information, unlike the
 * field declaration order. The constructor and writeToParcel both follow that order, so any new
 * field has to be added at the same position in both methods.
 */
package com.pelridor.mrt.core.network.services.properties.response.transportation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class Transportation extends BaseModel implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("type")
    private Type type;

    @SerializedName("attribute")
    private String attribute;

    @SerializedName("name")
    private String name;

    @SerializedName("distance")
    private String distance;

    /**
     * This field is read and written last in the Parcel even though it is declared before
     * description and url; readParcelable gives back null when null was written.
     */
    @SerializedName("contactInformation")
    private TransportationContactInformation transportationContactInformation;

    @SerializedName("description")
    private String description;

    @SerializedName("url")
    private String url;

    protected Transportation(Parcel in) {
        id = in.readString();
        href = in.readString();
        // Type is restored through its own Parcelable creator using its class loader, and a null
        // type written by writeParcelable comes back as null.
        type = in.readParcelable(Type.class.getClassLoader());
        attribute = in.readString();
        name = in.readString();
        // Distance is kept as the raw string from the JSON reply; nothing here parses it into a
        // number.
        distance = in.readString();
        description = in.readString();
        url = in.readString();
        transportationContactInformation = in.readParcelable(TransportationContactInformation.class.getClassLoader());
    }

    public static final Creator<Transportation> CREATOR = new Creator<Transportation>() {
        @Override
        public Transportation createFromParcel(Parcel in) {
            return new Transportation(in);
        }

        @Override
        public Transportation[] newArray(int size) {
            return new Transportation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(href);
        dest.writeParcelable(type, flags);
        dest.writeString(attribute);
        dest.writeString(name);
        dest.writeString(distance);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeParcelable(transportationContactInformation, flags);
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Type getType() {
        return type;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getName() {
        return name;
    }

    public String getDistance() {
        return distance;
    }

    public TransportationContactInformation getTransportationContactInformation() {
        return transportationContactInformation;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
