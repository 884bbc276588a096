/*
 * Holds a product's basic details, read from JSON by Gson through the SerializedName keys, and
 * carries them between Android components as a Parcelable. The parent IncludeResponse writes and
 * reads its own state first. This class then adds the type, name, description and the two nullable
 * flags, in one fixed order that the Parcel constructor repeats exactly.
 */
package com.pelridor.mrt.core.network.services.trips.response.basic_information;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.common.models.TypeIdHref;

public class ProductsBasicInformation extends IncludeResponse implements Parcelable {

    @SerializedName("type")
    private TypeIdHref type;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    /**
     * Kept boxed so that a missing JSON key stays null, and writeValue and readValue carry that
     * null across a Parcel.
     */
    @SerializedName("oldRates")
    private Boolean oldRates;

    @SerializedName("isRedemption")
    private Boolean isRedemption;

    public ProductsBasicInformation() {
        super();
    }

    /**
     * Must read the fields in the same order that writeToParcel writes them, after super(in) has
     * read the parent's part; changing one side alone shifts every later field.
     */
    private ProductsBasicInformation(Parcel in) {
        super(in);
        type = in.readParcelable(TypeIdHref.class.getClassLoader());
        name = in.readString();
        description = in.readString();
        oldRates = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isRedemption = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<ProductsBasicInformation> CREATOR = new Creator<ProductsBasicInformation>() {
        @Override
        public ProductsBasicInformation createFromParcel(Parcel in) {
            return new ProductsBasicInformation(in);
        }

        @Override
        public ProductsBasicInformation[] newArray(int size) {
            return new ProductsBasicInformation[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(type, flags);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeValue(oldRates);
        dest.writeValue(isRedemption);
    }

    public TypeIdHref getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Inverts oldRates and treats an absent value as false: oldRates false gives true, while true
     * or null give false.
     */
    public Boolean isERSReservation() {
        if (oldRates != null) {
            return !oldRates;
        } else {
            return false;
        }
    }

    public Boolean getIsRedemption() {
        return isRedemption;
    }

    public void setType(TypeIdHref type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOldRates(Boolean oldRates) {
        this.oldRates = oldRates;
    }

    public void setRedemption(Boolean redemption) {
        isRedemption = redemption;
    }

}
