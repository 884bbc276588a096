/*
 * Describes one swimming facility of a property, filled by Gson from the JSON keys in its
 * annotations and copied across Android components as a Parcel. Its Parcel constructor reads the
 * eight fields in exactly the order writeToParcel writes them, so adding or moving a field means
 * changing both methods together. The nested category, distance and contact objects travel as
 * their own Parcelables.
 */
package com.pelridor.mrt.core.network.services.properties.response.swimming;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.inputs.common.models.ContactInformation;
import com.pelridor.mrt.core.network.services.properties.common.models.DistanceDetails;

import java.util.ArrayList;
import java.util.List;

public class Swimming extends BaseModel implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("category")
    private Type category;

    @SerializedName("onProperty")
    private Boolean onProperty;

    /**
     * Starts as an empty list that readList in the Parcel constructor appends into; getDetailsList
     * hands out this same list.
     */
    @SerializedName("details")
    private List<String> detailsList = new ArrayList<>();

    @SerializedName("distanceDetails")
    private DistanceDetails distanceDetails;

    @SerializedName("operationHours")
    private String operationHours;

    @SerializedName("contactInformation")
    private ContactInformation contactInformation;

    protected Swimming(Parcel in) {
        id = in.readString();
        name = in.readString();
        // readParcelable returns null when writeParcelable was given null, so a missing category,
        // distance details or contact information stays null after unparceling.
        category = in.readParcelable(Type.class.getClassLoader());
        // Read with readValue and a cast because onProperty is a Boolean that may be null;
        // writeValue on the write side records either null or the boxed value.
        onProperty = (Boolean) in.readValue(Boolean.class.getClassLoader());
        in.readList(detailsList, String.class.getClassLoader());
        distanceDetails = in.readParcelable(DistanceDetails.class.getClassLoader());
        operationHours = in.readString();
        contactInformation = in.readParcelable(ContactInformation.class.getClassLoader());
    }

    public static final Creator<Swimming> CREATOR = new Creator<Swimming>() {
        @Override
        public Swimming createFromParcel(Parcel in) {
            return new Swimming(in);
        }

        @Override
        public Swimming[] newArray(int size) {
            return new Swimming[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(category, flags);
        dest.writeValue(onProperty);
        dest.writeList(detailsList);
        dest.writeParcelable(distanceDetails, flags);
        dest.writeString(operationHours);
        dest.writeParcelable(contactInformation, flags);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type getCategory() {
        return category;
    }

    /**
     * Returns the boxed value, which is null when the field was never set, so callers unboxing it
     * into a boolean must check for null first.
     */
    public Boolean isOnProperty() {
        return onProperty;
    }

    public List<String> getDetailsList() {
        return detailsList;
    }

    public DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }

    public String getOperationHours() {
        return operationHours;
    }

    public ContactInformation getContactInformation() {
        return contactInformation;
    }
}
