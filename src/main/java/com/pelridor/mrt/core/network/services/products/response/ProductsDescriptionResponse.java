/*
 * Holds a product description reply as Gson maps it from JSON and carries it between Android
 * components as a Parcel. writeToParcel writes the NetworkResponse part first, then id, roomId,
 * name, the two descriptions and details, and the Parcel constructor reads them back in that same
 * order, so both must change together. Only details can be replaced after creation.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Detail;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * The description of a product (a room): its name, short and long descriptions and details.
 */
public class ProductsDescriptionResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("longDescription")
    private String longDescription;
    /**
     * Empty by default, so readers get an empty list rather than null when JSON omits details.
     */
    @SerializedName("details")
    private List<Detail> details = new ArrayList<>();

    public ProductsDescriptionResponse() {
    }

    protected ProductsDescriptionResponse(Parcel in) {
        super(in);
        id = in.readString();
        roomId = in.readString();
        name = in.readString();
        description = in.readString();
        longDescription = in.readString();
        // Runs after the field initializer, so readList appends the parcelled details to that
        // empty list instead of replacing it.
        in.readList(details, Detail.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(roomId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(longDescription);
        dest.writeList(details);
    }

    public static final Creator<ProductsDescriptionResponse> CREATOR = new Creator<ProductsDescriptionResponse>() {
        @Override
        public ProductsDescriptionResponse createFromParcel(Parcel in) {
            return new ProductsDescriptionResponse(in);
        }

        @Override
        public ProductsDescriptionResponse[] newArray(int size) {
            return new ProductsDescriptionResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public List<Detail> getDetails() {
        return details;
    }

    /**
     * Replaces the whole list; the getter hands out this same list object, so a caller's changes
     * to it show up here too.
     */
    public void setDetails(List<Detail> details) {
        this.details = details;
    }

}
