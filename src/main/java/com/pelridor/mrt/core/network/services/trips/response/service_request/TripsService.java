/*
 * Read-only summary of a service with an id, description and category, filled from JSON or built
 * directly with the three-argument constructor, and parcelable for transfer between Android
 * components. There are no setters, so values change only by building a new instance.
 */
package com.pelridor.mrt.core.network.services.trips.response.service_request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class TripsService extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("description")
    private String description;

    @SerializedName("category")
    private Type category;

    public TripsService(String id, String description, Type category) {
        this.id = id;
        this.description = description;
        this.category = category;
    }

    /**
     * Reads the three fields in the order writeToParcel writes them. category is rebuilt through
     * Type's Parcelable support and comes back null if null was written.
     */
    protected TripsService(Parcel in) {
        id = in.readString();
        description = in.readString();
        category = in.readParcelable(Type.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeParcelable(category, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TripsService> CREATOR = new Creator<TripsService>() {
        @Override
        public TripsService createFromParcel(Parcel in) {
            return new TripsService(in);
        }

        @Override
        public TripsService[] newArray(int size) {
            return new TripsService[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Type getCategory() {
        return category;
    }
}
