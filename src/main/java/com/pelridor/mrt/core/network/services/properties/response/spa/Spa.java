/*
 * Describes one spa: its text details, booking and info URLs, opening hours, contact data, whether
 * it is on the property, and its distance details; Gson maps the JSON key "spaServices" to
 * spaServicesList. It travels between Android components as a Parcelable, writing its eleven
 * fields in declaration order and reading them back in the same order. Adding or moving a field
 * means editing both methods together. Nested ContactInformation and DistanceDetails values are
 * stored as Parcelables, and the Booleans as tagged values so that null survives.
 */
package com.pelridor.mrt.core.network.services.properties.response.spa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.inputs.common.models.ContactInformation;
import com.pelridor.mrt.core.network.services.properties.common.models.DistanceDetails;

import java.util.ArrayList;
import java.util.List;

public class Spa extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("appointmentRequired")
    private Boolean appointmentRequired;

    @SerializedName("spaServices")
    private List<String> spaServicesList = new ArrayList<>();

    @SerializedName("bookNowURL")
    private String bookNowURL;

    @SerializedName("url")
    private String url;

    @SerializedName("operationHours")
    private String operationHours;

    @SerializedName("contactInformation")
    private ContactInformation contactInformation;

    @SerializedName("onProperty")
    private Boolean onProperty;

    @SerializedName("distanceDetails")
    private DistanceDetails distanceDetails;

    // <editor-fold desc="Parcelable methods">
    protected Spa(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        // The Boolean fields are tri-state: readValue restores null as well as true or false, so a
        // spa whose JSON omits the flag still reads as null after unparcelling.
        appointmentRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The service names come back as String values appended to the list created by the field
        // initializer, which is already non-null when the constructor body runs.
        in.readList(spaServicesList, String.class.getClassLoader());
        bookNowURL = in.readString();
        url = in.readString();
        operationHours = in.readString();
        // readParcelable loads each nested object with its own class's loader; writeToParcel
        // writes them with writeParcelable, passing its flags down.
        contactInformation = in.readParcelable(ContactInformation.class.getClassLoader());
        onProperty = (Boolean) in.readValue(Boolean.class.getClassLoader());
        distanceDetails = in.readParcelable(DistanceDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeValue(appointmentRequired);
        dest.writeList(spaServicesList);
        dest.writeString(bookNowURL);
        dest.writeString(url);
        dest.writeString(operationHours);
        dest.writeParcelable(contactInformation, flags);
        dest.writeValue(onProperty);
        dest.writeParcelable(distanceDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Spa> CREATOR = new Parcelable.Creator<Spa>() {
        @Override
        public Spa createFromParcel(Parcel in) {
            return new Spa(in);
        }

        @Override
        public Spa[] newArray(int size) {
            return new Spa[size];
        }
    };
    //</editor-fold>

    // <editor-fold desc="Getters and setters">
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the boxed value, which may be null, and unboxing it straight into a boolean would
     * throw a NullPointerException. Callers need a null check here, and the same applies to
     * isOnProperty.
     */
    public Boolean isAppointmentRequired() {
        return appointmentRequired;
    }

    public List<String> getSpaServicesList() {
        return spaServicesList;
    }

    public String getBookNowURL() {
        return bookNowURL;
    }

    public String getUrl() {
        return url;
    }

    public String getOperationHours() {
        return operationHours;
    }

    public ContactInformation getContactInformation() {
        return contactInformation;
    }

    public Boolean isOnProperty() {
        return onProperty;
    }

    public DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }
    //</editor-fold>
}
