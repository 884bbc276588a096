/*
 * One fitness facility of a property, with its name, category, description, link, on-property
 * flag, detail list, distance, hours and contact data. Gson fills it from JSON, and it travels
 * between components as a Parcelable. The only constructor shown is the protected parcel one. It
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.properties.response.fitness;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.inputs.common.models.ContactInformation;
import com.pelridor.mrt.core.network.services.properties.common.models.DistanceDetails;

import java.util.ArrayList;
import java.util.List;

public class Fitness extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("category")
    private Type category;
    @SerializedName("description")
    private String description;
    @SerializedName("url")
    private String url;
    /**
     * A boxed Boolean, so that a missing value stays null rather than becoming false.
     */
    @SerializedName("onProperty")
    private Boolean onProperty;
    @SerializedName("fitnessDetails")
    private List<FitnessDetails> fitnessDetailsList = new ArrayList<>();
    @SerializedName("distanceDetails")
    private DistanceDetails distanceDetails;
    @SerializedName("operationHours")
    private String operationHours;
    @SerializedName("contactInformation")
    private ContactInformation contactInformation;

    /**
     * The read order must match writeToParcel field for field: id, name, category, description,
     * url, onProperty, fitnessDetailsList, distanceDetails, operationHours, contactInformation.
     */
    protected Fitness(Parcel in) {
        id = in.readString();
        name = in.readString();
        category = in.readParcelable(Type.class.getClassLoader());
        description = in.readString();
        url = in.readString();
        // writeValue and readValue keep a null onProperty as null across the parcel, which a
        // primitive boolean write could not do.
        onProperty = (Boolean) in.readValue(Boolean.class.getClassLoader());
        in.readList(fitnessDetailsList, FitnessDetails.class.getClassLoader());
        distanceDetails = in.readParcelable(DistanceDetails.class.getClassLoader());
        operationHours = in.readString();
        contactInformation = in.readParcelable(ContactInformation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(category, flags);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeValue(onProperty);
        dest.writeList(fitnessDetailsList);
        dest.writeParcelable(distanceDetails, flags);
        dest.writeString(operationHours);
        dest.writeParcelable(contactInformation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Fitness> CREATOR = new Creator<Fitness>() {
        @Override
        public Fitness createFromParcel(Parcel in) {
            return new Fitness(in);
        }

        @Override
        public Fitness[] newArray(int size) {
            return new Fitness[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Can return null when the flag was absent, so a caller that unboxes it must check for null
     * first.
     */
    public Boolean isOnProperty() {
        return onProperty;
    }

    public List<FitnessDetails> getFitnessDetailsList() {
        return fitnessDetailsList;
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
